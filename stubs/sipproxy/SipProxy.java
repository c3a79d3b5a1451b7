/*
 * Keeps only the latest contact from each REGISTER, keyed by the lowercased user part of the To
 * URI. Every other request goes on statelessly over UDP to the contact registered for the
 * Request-URI's user, with this proxy's Via added on top. A response loses its top Via and is sent
 * on only if another Via remains. Unknown users get 404 and a spent Max-Forwards gets 483, except
 * an ACK, which is dropped. Timeouts, I/O errors and terminations are ignored.
 */
package sipproxy;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.ContactHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Stand-in for the SIP proxy and registrar the softphone registers with: a stateless proxy on the
 * served JAIN SIP stack. REGISTER keeps each user's contact; any other request for a registered
 * user goes on to that contact, and the responses come back along the Via headers.
 */
public class SipProxy implements SipListener {
	private final Map<String, URI> contacts = new ConcurrentHashMap<String, URI>();
	private SipStack stack;
	private SipProvider provider;
	private ListeningPoint listeningPoint;
	private MessageFactory messageFactory;
	private HeaderFactory headerFactory;

	/** Usage: SipProxy [port [address]], by default 5060 on 127.0.0.1. */
	public static void main(String[] args) throws Exception {
		new SipProxy().start(args.length > 1 ? args[1] : "127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 5060);
	}

	/** Starts listening for UDP on the given address and port. */
	public void start(String address, int port) throws Exception {
		SipFactory factory = SipFactory.getInstance();
		factory.setPathName("gov.nist");
		Properties props = new Properties();
		props.setProperty("javax.sip.STACK_NAME", "sipproxy-" + System.nanoTime());
		props.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "off");
		stack = factory.createSipStack(props);
		messageFactory = factory.createMessageFactory();
		headerFactory = factory.createHeaderFactory();
		listeningPoint = stack.createListeningPoint(address, port, ListeningPoint.UDP);
		provider = stack.createSipProvider(listeningPoint);
		provider.addSipListener(this);
		stack.start();
	}

	public void stop() {
		if (stack != null) {
			stack.stop();
		}
	}

	private static String user(URI uri) {
		return uri instanceof SipURI ? String.valueOf(((SipURI) uri).getUser()).toLowerCase() : uri.toString();
	}

	public void processRequest(RequestEvent event) {
		Request request = (Request) event.getRequest().clone();
		try {
			if (Request.REGISTER.equals(request.getMethod())) {
				String user = user(((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().getURI());
				ContactHeader contact = (ContactHeader) request.getHeader(ContactHeader.NAME);
				int expires = contact == null || contact.getAddress().isWildcard() ? 0 : contact.getExpires() >= 0 ? contact.getExpires()
						: request.getExpires() != null ? request.getExpires().getExpires() : 3600;
				Response response = messageFactory.createResponse(Response.OK, request);
				if (expires == 0) {
					contacts.remove(user);
				} else {
					contacts.put(user, contact.getAddress().getURI());
					response.addHeader(contact);
				}
				provider.sendResponse(response);
				return;
			}
			URI target = contacts.get(user(request.getRequestURI()));
			MaxForwardsHeader maxForwards = (MaxForwardsHeader) request.getHeader(MaxForwardsHeader.NAME);
			if (target == null || (maxForwards != null && maxForwards.getMaxForwards() <= 0)) {
				if (!Request.ACK.equals(request.getMethod())) {
					provider.sendResponse(messageFactory.createResponse(target == null ? Response.NOT_FOUND : Response.TOO_MANY_HOPS, request));
				}
				return;
			}
			if (maxForwards != null) {
				maxForwards.decrementMaxForwards();
			}
			request.setRequestURI(target);
			// the same branch for an INVITE and its CANCEL, as a stateless proxy must
			String branch = ((ViaHeader) request.getHeader(ViaHeader.NAME)).getBranch();
			request.addFirst(headerFactory.createViaHeader(listeningPoint.getIPAddress(), listeningPoint.getPort(),
					ListeningPoint.UDP, "z9hG4bK" + Integer.toHexString(String.valueOf(branch).hashCode()) + "p"));
			provider.sendRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void processResponse(ResponseEvent event) {
		Response response = (Response) event.getResponse().clone();
		response.removeFirst(ViaHeader.NAME);
		if (response.getHeader(ViaHeader.NAME) != null) {
			try {
				provider.sendResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void processTimeout(TimeoutEvent event) {
	}

	public void processIOException(IOExceptionEvent event) {
	}

	public void processTransactionTerminated(TransactionTerminatedEvent event) {
	}

	public void processDialogTerminated(DialogTerminatedEvent event) {
	}
}
