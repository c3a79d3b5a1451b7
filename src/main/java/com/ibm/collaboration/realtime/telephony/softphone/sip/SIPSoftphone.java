/*
 * Runs the softphone's SIP user agent on a JAIN-SIP stack. init builds the stack, one listening
 * point and a provider with this object as its listener, and uninit tears them down after
 * cancelling registrations and ending calls. Each call is a Leg keyed by Call-ID. A Leg is made by
 * connect or by an incoming INVITE, then moved along by the stack's callbacks processRequest and
 * processResponse. Requests that need an answer go through sendAndWait, which parks a future per
 * client transaction in pending until processResponse or processTimeout completes it. Call
 * progress reaches the application as SoftphoneEvents sent to the registered listeners.
 */
package com.ibm.collaboration.realtime.telephony.softphone.sip;

import com.ibm.collaboration.realtime.telephony.softphone.Softphone;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneException;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneListener;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaManager;
import com.ibm.collaboration.realtime.telephony.softphone.media.SessionDescription;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import gov.nist.javax.sip.SipStackExt;
import gov.nist.javax.sip.clientauthutils.AccountManager;
import gov.nist.javax.sip.clientauthutils.UserCredentials;
import gov.nist.javax.sip.stack.HopImpl;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionState;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.Hop;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.UserAgentHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import org.eclipse.swt.widgets.Canvas;

/**
 * The softphone's SIP user agent on the JAIN-SIP stack: registration with a proxy, outgoing and
 * incoming INVITE sessions (answer, decline, cancel, BYE, hold by re-INVITE), DTMF by INFO, and
 * MESSAGE/INFO/SUBSCRIBE requests. Media streams are handed to the media engine when one is
 * installed; without one the calls carry signalling only.
 */
public class SIPSoftphone implements Softphone, SipListener {
	private static final String CNAME = SIPSoftphone.class.getName();
	private static final Logger LOGGER = LoggingUtil.LOGGER;
	private static final String SDP_TYPE = "application";
	private static final String SDP_SUBTYPE = "sdp";
	/**
	 * Codec list for the fallback SDP that createOffer builds when the properties name none.
	 */
	private static final String DEFAULT_CODECS = "PCMU PCMA telephone-event";

	/** One SIP session (dialog) of this user agent. */
	static class Leg {
		/**
		 * Key of this leg in legs, copied from the Call-ID header.
		 */
		String callId;
		/**
		 * True for a leg made by an incoming INVITE; it decides whether decline or cancel ends an
		 * unanswered call, and which party events report as the caller.
		 */
		boolean incoming;
		Dialog dialog;
		/**
		 * The initial INVITE, sent by connect or received; responses such as 180, 200, 603 and 487
		 * are built from it.
		 */
		Request invite;
		/**
		 * Client transaction of an outgoing INVITE. After an authentication challenge it is
		 * replaced by the retry transaction, which processResponse matches against later
		 * challenges.
		 */
		ClientTransaction inviteTx;
		/**
		 * Server transaction of an incoming INVITE; disconnect reads its state to tell whether a
		 * final response has already gone out.
		 */
		ServerTransaction serverTx;
		String localParty;
		String remoteParty;
		/**
		 * SDP sent by this side; pause derives its hold offer from it, and it is sent again as the
		 * answer to a remote re-INVITE.
		 */
		String localSdp;
		String remoteSdp;
		/**
		 * Set on the ACK for an incoming call or on the first 2xx for an outgoing one; in-dialog
		 * requests and the BYE path of disconnect require it.
		 */
		boolean established;
		/**
		 * Hold state last confirmed by a 2xx to this side's re-INVITE.
		 */
		boolean paused;
		boolean audioMuted;
		boolean videoMuted;
		/** Hung up once answered, before the caller's ACK came: the BYE goes with that ACK. */
		boolean hungUp;
	}

	/**
	 * May be null: media operations are then skipped or reported as unavailable, and createOffer
	 * builds the SDP itself.
	 */
	private final MediaManager mediaEngine;
	/**
	 * Daemon timer, so pending ring timeouts never keep the JVM alive; it is also handed out by
	 * getTimer.
	 */
	private final Timer timer = new Timer("SIPSoftphone", true);
	/**
	 * Copy-on-write, so dispatch can iterate while listeners are added or removed, even from
	 * inside a callback.
	 */
	private final java.util.List<SoftphoneListener> listeners = new CopyOnWriteArrayList<SoftphoneListener>();
	private final Map<String, Leg> legs = new ConcurrentHashMap<String, Leg>();
	/**
	 * Futures waited on by sendAndWait, keyed by client transaction. On a digest challenge the
	 * future moves to the retry transaction, so the waiter sees the final answer to the retry.
	 */
	private final Map<ClientTransaction, CompletableFuture<Response>> pending = new ConcurrentHashMap<ClientTransaction, CompletableFuture<Response>>();
	/**
	 * Keyed by callbackId, or by user@proxy when there is none; see registerProxy.
	 */
	private final Map<String, Registration> registrations = new ConcurrentHashMap<String, Registration>();
	/**
	 * Digest user name and password by registrar host. sendRegister stores them and the
	 * AccountManager from accounts() reads them whenever a request to that host is challenged.
	 */
	private final Map<String, String[]> credentials = new ConcurrentHashMap<String, String[]>();

	private Properties props = new Properties();
	private SipStack sipStack;
	private SipProvider sipProvider;
	private ListeningPoint listeningPoint;
	private AddressFactory addressFactory;
	private HeaderFactory headerFactory;
	private MessageFactory messageFactory;
	private String userName;
	private String userAgent;
	/**
	 * Milliseconds that sendAndWait blocks for a final response.
	 */
	private long responseTimeout;
	/**
	 * Shared CSeq counter for INVITEs and out-of-dialog requests; it starts at 1 and only nextCseq
	 * advances it.
	 */
	private long cseq = 1;

	public SIPSoftphone(MediaManager mediaEngine) {
		// The stack is not built here; init must run before any call or registration method, which
		// checkInit enforces.
		this.mediaEngine = mediaEngine;
	}

	// ---------------------------------------------------------------- stack

	public synchronized void init(Properties properties) throws SoftphoneException {
		// Only the first init takes effect; later calls return at once until uninit clears
		// sipStack.
		if (sipStack != null) {
			return;
		}
		props = properties != null ? properties : new Properties();
		userName = props.getProperty(SIP_USER_NAME, "softphone");
		// the user name may be given as the user's SIP address: its user part
		if (userName.startsWith("sip:")) { //$NON-NLS-1$
			// For example "sip:user@host" becomes "user"; this user part goes in front of the
			// listening address in getLocalURI and contact().
			userName = userName.substring(4).split("@")[0]; //$NON-NLS-1$
		}
		userAgent = props.getProperty(SIP_USER_AGENT, DEFAULT_SIP_USER_AGENT);
		// Seconds in the property, milliseconds here: the default 32 gives 32000 ms. A non-numeric
		// value throws NumberFormatException before any stack exists.
		responseTimeout = Long.parseLong(props.getProperty(SIP_RESPONSE_TIMEOUT, "32")) * 1000L;
		try {
			SipFactory sipFactory = SipFactory.getInstance();
			sipFactory.setPathName(props.getProperty(SIP_STACK_PATH, "gov.nist"));
			Properties stackProps = new Properties();
			// A random default name gives each instance a stack name of its own.
			stackProps.setProperty(SIP_STACK_NAME, props.getProperty(SIP_STACK_NAME, "softphone-" + UUID.randomUUID()));
			stackProps.setProperty(SIP_ROUTER_PATH, props.getProperty(SIP_ROUTER_PATH, Router.class.getName()));
			String outboundProxy = props.getProperty(SIP_OUTBOUND_PROXY);
			if (outboundProxy != null && outboundProxy.length() > 0) {
				stackProps.setProperty(SIP_OUTBOUND_PROXY, outboundProxy);
			}
			// Stack message tracing is switched off.
			stackProps.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
			sipStack = sipFactory.createSipStack(stackProps);
			addressFactory = sipFactory.createAddressFactory();
			headerFactory = sipFactory.createHeaderFactory();
			messageFactory = sipFactory.createMessageFactory();

			// Without a configured address the stack listens on loopback only.
			String address = props.getProperty(SIP_LISTENING_ADDRESS, InetAddress.getLoopbackAddress().getHostAddress());
			int port = Integer.parseInt(props.getProperty(SIP_LISTENING_PORT, "5060"));
			int range = Integer.parseInt(props.getProperty(SIP_LISTENING_PORT_RANGE, "10"));
			// Only the first entry of a space- or comma-separated list is used; "TCP, UDP" gives
			// TCP.
			String transport = props.getProperty(SIP_LISTENING_TRANSPORTS, ListeningPoint.UDP).trim().split("[ ,]+")[0];
			Exception last = null;
			// Tries each port from port to port+range inclusive, so the defaults probe 5060
			// through 5070, eleven ports. The first that binds wins; if none does, the last
			// failure becomes the cause.
			for (int p = port; p <= port + range && listeningPoint == null; p++) {
				try {
					listeningPoint = sipStack.createListeningPoint(address, p, transport);
				} catch (Exception e) {
					last = e;
				}
			}
			if (listeningPoint == null) {
				throw new SoftphoneException("no free SIP port at " + address + ":" + port, last);
			}
			sipProvider = sipStack.createSipProvider(listeningPoint);
			// The listener is attached before the stack starts, so every message after start
			// reaches this object.
			sipProvider.addSipListener(this);
			sipStack.start();
		} catch (SoftphoneException e) {
			// Any failure unwinds what was partly built, so a later init starts again from
			// sipStack == null.
			uninit();
			throw e;
		} catch (Exception e) {
			uninit();
			throw new SoftphoneException(e);
		}
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "init", "listening on " + getLocalAddress());
		}
	}

	public synchronized void uninit() throws SoftphoneException {
		// Registrations are cancelled first. Then every call is ended through disconnect while the
		// provider still exists to send BYE, CANCEL or a decline.
		for (Registration r : registrations.values()) {
			r.cancel();
		}
		registrations.clear();
		// A copy of the keys, because disconnect removes entries from legs while this loop runs.
		for (String callId : new ArrayList<String>(legs.keySet())) {
			try {
				disconnect(callId);
			} catch (Throwable th) {
				LOGGER.logp(Level.FINEST, CNAME, "uninit", th.toString(), th);
			}
		}
		if (sipStack != null) {
			try {
				if (sipProvider != null) {
					sipProvider.removeSipListener(this);
					sipStack.deleteSipProvider(sipProvider);
				}
				if (listeningPoint != null) {
					sipStack.deleteListeningPoint(listeningPoint);
				}
			} catch (Exception e) {
				LOGGER.logp(Level.FINE, CNAME, "uninit", e.toString(), e);
			}
			sipStack.stop();
		}
		// Clearing these lets init run again and makes checkInit reject further use.
		sipStack = null;
		sipProvider = null;
		listeningPoint = null;
	}

	/** Returns host:port of the listening point, or null before init. */
	public String getLocalAddress() {
		return listeningPoint == null ? null : listeningPoint.getIPAddress() + ":" + listeningPoint.getPort();
	}

	public String getLocalURI() {
		return "sip:" + userName + "@" + getLocalAddress();
	}

	Timer getTimer() {
		// Package access lets other classes of this package schedule work on the same daemon
		// timer.
		return timer;
	}

	// ---------------------------------------------------------------- registration

	public void registerProxy(String address, String port, String transport, String user, String password,
			int retryDelay, int expires, String instanceId, String callIdPrefix, String callbackId)
			throws SoftphoneException {
		checkInit();
		// Builds the proxy string, e.g. "host:5061;transport=TLS"; without a port it is the host
		// alone, and without a transport the listening point's is used.
		String proxy = address + (port != null && port.length() > 0 ? ":" + port : "")
				+ ";transport=" + (transport != null ? transport : listeningPoint.getTransport());
		// A repeated call for the same callbackId, or the same user@proxy, replaces the earlier
		// registration.
		String key = callbackId != null ? callbackId : user + "@" + proxy;
		Registration old = registrations.remove(key);
		if (old != null) {
			old.cancel();
		}
		// An expiry at or below SIP_PROXY_REGISTRATION_EXPIRED only cancels the old registration;
		// no new one is made.
		if (expires <= SIP_PROXY_REGISTRATION_EXPIRED) {
			return;
		}
		// Each registration gets a fresh Call-ID, "reg-" plus a random UUID unless a prefix is
		// given.
		String callId = (callIdPrefix != null ? callIdPrefix : "reg-") + UUID.randomUUID();
		// Angle brackets keep the transport parameter inside the URI; an instance id adds a
		// +sip.instance parameter outside it.
		String contact = "<" + getLocalURI() + ";transport=" + listeningPoint.getTransport() + ">"
				+ (instanceId != null ? ";+sip.instance=\"<urn:uuid:" + instanceId + ">\"" : "");
		try {
			// Any error while building the Registration, unchecked ones included, becomes a
			// SoftphoneException and leaves the key unmapped.
			registrations.put(key, new Registration(this, user, password, null, user, proxy, expires, 0, contact,
					callId, 0, retryDelay, Boolean.parseBoolean(props.getProperty(SIP_REGISTER_REMOVE_BINDINGS, "false"))));
		} catch (Throwable th) {
			throw new SoftphoneException(th.toString(), th);
		}
	}

	/** Sends one REGISTER and waits for its final response (null on timeout). */
	Response sendRegister(String authUserName, String authPassword, String authTokens, String proxyUserName,
			String proxyAddress, int expires, String contact, String regId, String callId, long regCseq)
			throws Exception {
		// getHop parses the proxy string. The request URI is the registrar's host, port and
		// transport, and the address of record, proxyUserName at that host, serves as both From
		// and To.
		Hop hop = getHop(proxyAddress);
		SipURI registrar = addressFactory.createSipURI(null, hop.getHost());
		registrar.setPort(hop.getPort());
		registrar.setTransportParam(hop.getTransport());
		Address aor = addressFactory.createAddress(addressFactory.createSipURI(proxyUserName, hop.getHost()));
		Request request = messageFactory.createRequest(registrar, Request.REGISTER,
				headerFactory.createCallIdHeader(callId), headerFactory.createCSeqHeader(regCseq, Request.REGISTER),
				headerFactory.createFromHeader(aor, Long.toHexString(System.nanoTime())),
				headerFactory.createToHeader(aor, null), via(), maxForwards());
		// "*" becomes the wildcard Contact; any other text is parsed as a full Contact header
		// value.
		if ("*".equals(contact)) {
			request.addHeader(headerFactory.createContactHeader());
		} else {
			request.addHeader(headerFactory.createHeader(ContactHeader.NAME, contact));
		}
		request.addHeader(headerFactory.createExpiresHeader(expires));
		request.addHeader(userAgent());
		// Stored before sending so the challenge handler in processResponse finds them by
		// registrar host; they stay in place for later requests to that host.
		if (authUserName != null && authPassword != null) {
			credentials.put(hop.getHost(), new String[] { authUserName, authPassword });
		}
		Router.setRequestHop(request, hop);
		return sendAndWait(request);
	}

	void sendKeepAlive(String proxyAddress) throws Exception {
		// Resolves the same host and port that sendRegister uses for this proxy string.
		Hop hop = getHop(proxyAddress);
		// a CRLF ping keeps a connection-oriented flow to the proxy open
		((gov.nist.javax.sip.ListeningPointExt) listeningPoint).sendHeartbeat(hop.getHost(), hop.getPort());
	}

	/**
	 * Parses "sip:host:5061;transport=tcp" into host, 5061, TCP. Without a port it uses 5060, and
	 * without a transport parameter the listening point's transport, or UDP before init.
	 */
	Hop getHop(String proxyAddress) {
		String addr = proxyAddress;
		String transport = listeningPoint != null ? listeningPoint.getTransport() : ListeningPoint.UDP;
		int semi = addr.indexOf(';');
		if (semi >= 0) {
			String params = addr.substring(semi + 1);
			addr = addr.substring(0, semi);
			int t = params.indexOf("transport=");
			if (t >= 0) {
				// Takes the text after the ten characters of "transport=", up to the next
				// semicolon.
				transport = params.substring(t + 10).split(";")[0];
			}
		}
		if (addr.startsWith("sip:")) {
			addr = addr.substring(4);
		}
		int colon = addr.lastIndexOf(':');
		String host = colon > 0 ? addr.substring(0, colon) : addr;
		int port = colon > 0 ? Integer.parseInt(addr.substring(colon + 1)) : 5060;
		return new HopImpl(host, port, transport.toUpperCase());
	}

	String getCallId(Response response) {
		// Used by processResponse to find the leg a response belongs to.
		return ((CallIdHeader) response.getHeader(CallIdHeader.NAME)).getCallId();
	}

	void dispatch(SoftphoneEvent event) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "dispatch", "type=" + event.getType() + " callId=" + event.getCallId());
		}
		// Each listener is called in turn; one that throws is logged and the rest still get the
		// event.
		for (SoftphoneListener l : listeners) {
			try {
				l.phoneEventReceived(event);
			} catch (Throwable th) {
				LOGGER.logp(Level.WARNING, CNAME, "dispatch", th.toString(), th);
			}
		}
	}

	void dispatchPhoneStatus(String status) {
		// Here a listener's exception is not caught: it ends the loop and reaches the caller.
		for (SoftphoneListener l : listeners) {
			l.phoneStatusReceived(status);
		}
	}

	private void dispatch(int type, Leg leg, Object data) {
		// The fifth argument is the caller: the remote party for an incoming leg, the local party
		// for an outgoing one.
		dispatch(new SoftphoneEvent(type, leg.callId, leg.localParty, leg.remoteParty,
				leg.incoming ? leg.remoteParty : leg.localParty, data));
	}

	// ---------------------------------------------------------------- calls

	public String connect(String callId, String reqProperties, String to, String body) throws SoftphoneException {
		// Builds an INVITE from the local URI to the given address, with a From tag of
		// System.nanoTime in hex and the next shared CSeq.
		checkInit();
		try {
			Address toAddress = addressFactory.createAddress(to);
			Address fromAddress = addressFactory.createAddress(getLocalURI());
			// The caller may choose the Call-ID; otherwise the provider makes one. Either way it
			// becomes the leg key.
			CallIdHeader callIdHeader = callId != null ? headerFactory.createCallIdHeader(callId)
					: sipProvider.getNewCallId();
			Request invite = messageFactory.createRequest(toAddress.getURI(), Request.INVITE, callIdHeader,
					headerFactory.createCSeqHeader(nextCseq(), Request.INVITE),
					headerFactory.createFromHeader(fromAddress, Long.toHexString(System.nanoTime())),
					headerFactory.createToHeader(toAddress, null), via(), maxForwards());
			invite.addHeader(contact());
			invite.addHeader(userAgent());
			// Extra headers come as one "Name: value" per line.
			addHeaders(invite, reqProperties);
			Leg leg = new Leg();
			leg.callId = callIdHeader.getCallId();
			leg.localParty = fromAddress.toString();
			leg.remoteParty = toAddress.toString();
			// A caller-supplied body is sent as the offer. Otherwise createOffer builds one, with
			// video if a listener reports a video session for this Call-ID.
			leg.localSdp = body != null ? body : createOffer(leg.callId, hasVideoSession(leg.callId), null);
			invite.setContent(leg.localSdp, headerFactory.createContentTypeHeader(SDP_TYPE, SDP_SUBTYPE));
			leg.invite = invite;
			// Creating the transaction yields the dialog the leg keeps for BYE and re-INVITE.
			leg.inviteTx = sipProvider.getNewClientTransaction(invite);
			leg.dialog = leg.inviteTx.getDialog();
			// The leg is stored before sendRequest, so even an immediate response finds it in
			// processResponse.
			legs.put(leg.callId, leg);
			leg.inviteTx.sendRequest();
			dispatch(SoftphoneEvent.CALL_PROGRESSING, leg, null);
			return leg.callId;
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		}
	}

	public boolean answer(String callId) throws SoftphoneException {
		Leg leg = leg(callId);
		// Only a ringing incoming leg can be answered; other states return false, while an unknown
		// Call-ID throws from leg().
		if (!leg.incoming || leg.established || leg.serverTx == null) {
			return false;
		}
		try {
			Response ok = messageFactory.createResponse(Response.OK, leg.invite);
			ok.addHeader(contact());
			ok.addHeader(userAgent());
			// The answer is negotiated against the caller's offer, and video is offered back only
			// if that offer has an m=video line.
			leg.localSdp = createOffer(callId, leg.remoteSdp != null && leg.remoteSdp.indexOf("m=video") >= 0, leg.remoteSdp);
			ok.setContent(leg.localSdp, headerFactory.createContentTypeHeader(SDP_TYPE, SDP_SUBTYPE));
			((ToHeader) ok.getHeader(ToHeader.NAME)).setTag(toTag(leg));
			// The 200 carries the same To tag as the 180 sent by respond, so both belong to one
			// dialog. established stays false until processRequest receives the ACK.
			leg.serverTx.sendResponse(ok);
			return true;
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		}
	}

	public boolean decline(String callId) throws SoftphoneException {
		Leg leg = leg(callId);
		// Declines a ringing incoming call with 603; an outgoing or established call returns
		// false.
		if (!leg.incoming || leg.established) {
			return false;
		}
		// Passing the leg gives the 603 the leg's To tag and a Contact.
		respond(leg.serverTx, leg.invite, Response.DECLINE, leg);
		legs.remove(callId);
		return true;
	}

	public boolean disconnect(String callId) throws SoftphoneException {
		Leg leg = legs.get(callId);
		// An unknown Call-ID returns false here, where most methods throw through leg().
		if (leg == null) {
			return false;
		}
		boolean answered;
		// Shares the leg's lock with the ACK branch of processRequest. Either the ACK marks the
		// leg established first and the normal BYE follows, or this marks hungUp and the ACK
		// handler sends the BYE.
		synchronized (leg) {
			// On an incoming, unestablished leg, a TERMINATED INVITE server transaction means the
			// 200 OK has been sent and its ACK has not yet arrived.
			answered = !leg.established && leg.incoming && leg.serverTx.getState() == TransactionState.TERMINATED;
			leg.hungUp = answered;
		}
		if (answered) {
			// the 200 OK is sent, its ACK is not in: the callee may not send its BYE before that ACK (RFC 3261, 15)
			legs.remove(callId);
			releaseMedia(callId);
			dispatch(SoftphoneEvent.CALL_DISCONNECTED, leg, null);
			return true;
		}
		// Before establishment an incoming call is declined and an outgoing one cancelled.
		if (!leg.established) {
			return leg.incoming ? decline(callId) : cancel(callId);
		}
		try {
			// The dialog supplies the BYE's tags, route and CSeq.
			Request bye = leg.dialog.createRequest(Request.BYE);
			leg.dialog.sendRequest(sipProvider.getNewClientTransaction(bye));
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		} finally {
			// The leg and its media are dropped even when the BYE cannot be sent, so the call
			// never lingers in legs.
			legs.remove(callId);
			releaseMedia(callId);
		}
		dispatch(SoftphoneEvent.CALL_DISCONNECTED, leg, null);
		return true;
	}

	public boolean cancel(String callId) throws SoftphoneException {
		// The leg leaves legs at once. Later responses to the INVITE then find no leg in
		// processResponse, and a late 200 is acknowledged and ended with BYE there.
		Leg leg = legs.remove(callId);
		if (leg == null || leg.incoming || leg.established) {
			return false;
		}
		try {
			leg.inviteTx.sendRequest();
		} catch (Exception ignored) {
			// already sent
		}
		try {
			// The CANCEL goes in its own client transaction built from the INVITE's; a failure is
			// only logged and the call is still reported cancelled.
			sipProvider.getNewClientTransaction(leg.inviteTx.createCancel()).sendRequest();
		} catch (Exception e) {
			LOGGER.logp(Level.FINE, CNAME, "cancel", e.toString(), e);
		}
		dispatch(SoftphoneEvent.CALL_CANCELLED, leg, null);
		return true;
	}

	public boolean pause(String callId, boolean pause) throws SoftphoneException {
		Leg leg = leg(callId);
		// Works only on an established call whose hold state would change; asking for the current
		// state returns false without signalling.
		if (!leg.established || leg.paused == pause) {
			return false;
		}
		try {
			// Strips every direction attribute from the local SDP, then appends sendonly to hold
			// or sendrecv to resume. An SDP ending in a=sendrecv ends in a=sendonly after
			// pause(true). The stored localSdp is not changed.
			String sdp = leg.localSdp.replaceAll("a=(sendrecv|sendonly|recvonly|inactive)\r\n", "");
			sdp = sdp + (pause ? "a=sendonly\r\n" : "a=sendrecv\r\n");
			Request reinvite = leg.dialog.createRequest(Request.INVITE);
			reinvite.addHeader(contact());
			reinvite.setContent(sdp, headerFactory.createContentTypeHeader(SDP_TYPE, SDP_SUBTYPE));
			// processResponse sends the ACK for the 2xx. A timeout (null) or a non-2xx answer
			// leaves the hold state unchanged and returns false.
			Response r = sendAndWait(reinvite, leg.dialog);
			if (r == null || r.getStatusCode() / 100 != 2) {
				return false;
			}
			leg.paused = pause;
			if (mediaEngine != null) {
				mediaEngine.pause(callId, pause);
			}
			return true;
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		}
	}

	public boolean muteAudio(String callId, boolean mute) throws SoftphoneException {
		Leg leg = leg(callId);
		// Returns false only when the call is already in the asked state; the flag changes even
		// without a media engine.
		if (leg.audioMuted == mute) {
			return false;
		}
		// The flag is set before the engine call, so a MediaException leaves it changed.
		leg.audioMuted = mute;
		try {
			if (mediaEngine != null) {
				mediaEngine.muteAudio(callId, mute);
			}
		} catch (MediaException e) {
			throw new SoftphoneException(e);
		}
		return true;
	}

	public boolean muteVideo(String callId, boolean mute) throws SoftphoneException {
		Leg leg = leg(callId);
		// A call with no m=video line in either SDP returns false.
		if (leg.videoMuted == mute || !hasVideo(callId)) {
			return false;
		}
		leg.videoMuted = mute;
		try {
			if (mediaEngine != null) {
				mediaEngine.muteVideo(callId, mute);
			}
		} catch (MediaException e) {
			throw new SoftphoneException(e);
		}
		return true;
	}

	public boolean hasAudio(String callId) throws SoftphoneException {
		// sdpOf joins the remote and local SDP, so a media line on either side counts.
		return sdpOf(leg(callId)).indexOf("m=audio") >= 0;
	}

	public boolean hasVideo(String callId) throws SoftphoneException {
		return sdpOf(leg(callId)).indexOf("m=video") >= 0;
	}

	public boolean hasDTMF(String callId) throws SoftphoneException {
		// True when either SDP names the telephone-event encoding.
		return sdpOf(leg(callId)).indexOf(SessionDescription.TELEPHONE_EVENT_ENCODING) >= 0;
	}

	public boolean isValid(String callId) {
		// Accepts null and never throws, unlike the other per-call queries.
		return callId != null && legs.containsKey(callId);
	}

	public boolean isEstablished(String callId) throws SoftphoneException {
		return leg(callId).established;
	}

	public void sendDTMF(String callId, int character) throws SoftphoneException {
		Leg leg = leg(callId);
		// Maps 0 to 9 to digits, 10 to "*" and 11 to "#"; any other value is sent as the character
		// with that code, so 65 gives "A".
		String signal = character >= 0 && character <= 9 ? String.valueOf(character)
				: character == 10 ? "*" : character == 11 ? "#" : String.valueOf((char) character);
		// Sent as an in-dialog INFO, so the call must be established.
		sendInDialog(leg, Request.INFO, "Signal=" + signal + "\r\nDuration=160\r\n", "application/dtmf-relay");
	}

	public void startPlayback(String callId, String file) throws MediaException {
		if (mediaEngine == null) {
			throw new MediaException("no media engine to play " + file);
		}
		mediaEngine.startPlayback(callId, file);
	}

	public void startRecording(String callId, String callbackId, OutputStream outputStream, boolean mixedPCM)
			throws MediaException {
		if (mediaEngine == null) {
			throw new MediaException("no media engine to record call " + callId);
		}
		mediaEngine.startRecording(callId, callbackId, outputStream, mixedPCM);
	}

	public void stopRecording(String callId) throws MediaException {
		// Without an engine this returns quietly, while the start methods throw.
		if (mediaEngine != null) {
			mediaEngine.stopRecording(callId);
		}
	}

	public boolean subscribe(String to, String eventHdrValue, String callId) throws SoftphoneException {
		checkInit();
		try {
			// An out-of-dialog SUBSCRIBE with the given Event value, a one-hour Expires and a
			// Contact. It returns true only for a 2xx final response within the response timeout.
			Request req = outOfDialog(Request.SUBSCRIBE, to, callId, null);
			req.addHeader(headerFactory.createEventHeader(eventHdrValue));
			req.addHeader(headerFactory.createExpiresHeader(3600));
			req.addHeader(contact());
			Response r = sendAndWait(req);
			return r != null && r.getStatusCode() / 100 == 2;
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		}
	}

	public String message(String callId, String remoteParty, String message) throws SoftphoneException {
		// The plain-text form, with no extra headers.
		return message(callId, null, remoteParty, message, "text/plain");
	}

	public String message(String callId, String reqProperties, String to, String body, String contentType)
			throws SoftphoneException {
		checkInit();
		// An established call's dialog carries the MESSAGE. Otherwise, including an unknown or
		// still-ringing Call-ID, a standalone request goes to the given address and reuses the
		// Call-ID if one was given.
		Leg leg = callId != null ? legs.get(callId) : null;
		if (leg != null && leg.established) {
			return sendInDialog(leg, Request.MESSAGE, body, contentType);
		}
		try {
			Request req = outOfDialog(Request.MESSAGE, to, callId, reqProperties);
			setContent(req, body, contentType);
			// Returns the response body if there is one, otherwise "code reason", or null on
			// timeout.
			return describe(sendAndWait(req));
		} catch (SoftphoneException e) {
			// Already wrapped, so it is passed on unchanged.
			throw e;
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		}
	}

	public String info(String callId, String remoteParty, String message) throws SoftphoneException {
		// The INFO goes on the call's dialog, so remoteParty plays no part; sendInDialog throws if
		// the call is not established.
		return sendInDialog(leg(callId), Request.INFO, message, "text/plain");
	}

	public void sendAudio(String callId, byte[] data, int offset, int length, int payload) throws SoftphoneException {
		// An unknown Call-ID is reported first, through leg().
		leg(callId);
		throw new SoftphoneException("no media engine to send audio");
	}

	public void addSoftphoneListener(SoftphoneListener listener) {
		listeners.add(listener);
	}

	public void removeSoftphoneListener(SoftphoneListener listener) {
		listeners.remove(listener);
	}

	public MediaManager getMediaManager() {
		return mediaEngine;
	}

	public boolean startVideo(String callId, Canvas video, Canvas pip) throws SoftphoneException {
		if (mediaEngine == null || !hasVideo(callId)) {
			return false;
		}
		try {
			// The engine takes the picture-in-picture canvas before the main one, the reverse of
			// this method's parameter order.
			mediaEngine.startVideo(callId, pip, video);
			return true;
		} catch (MediaException e) {
			throw new SoftphoneException(e);
		}
	}

	public boolean stopVideo(String callId) throws SoftphoneException {
		if (mediaEngine == null) {
			return false;
		}
		try {
			mediaEngine.stopVideo(callId);
			return true;
		} catch (MediaException e) {
			throw new SoftphoneException(e);
		}
	}

	public boolean setVideoLayout(String callId, Object[] layoutData) throws SoftphoneException {
		// Layout needs the MediaEngine type; any other MediaManager, or none at all, gives false.
		if (!(mediaEngine instanceof com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine)) {
			return false;
		}
		try {
			com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine engine = (com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine) mediaEngine;
			// A new MediaSession for this Call-ID and the softphone properties is passed on every
			// call.
			engine.setVideoLayout(new com.ibm.collaboration.realtime.telephony.softphone.media.MediaSession(callId, props), layoutData);
			return true;
		} catch (MediaException e) {
			throw new SoftphoneException(e);
		}
	}

	public void writeSummary(PrintWriter out) {
		// Safe to call before init: the agent line then reads "not started".
		out.println("SIP user agent: " + (listeningPoint != null ? getLocalURI() + ";transport=" + listeningPoint.getTransport() : "not started"));
		out.println("registrations=" + registrations.values());
		for (Leg leg : legs.values()) {
			out.println("call " + leg.callId + " incoming=" + leg.incoming + " established=" + leg.established
					+ " paused=" + leg.paused + " remote=" + leg.remoteParty);
		}
	}

	// ---------------------------------------------------------------- SipListener

	public void processRequest(RequestEvent event) {
		Request request = event.getRequest();
		String method = request.getMethod();
		// Every request is matched to a leg by its Call-ID alone.
		String callId = ((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId();
		Leg leg = legs.get(callId);
		try {
			ServerTransaction st = event.getServerTransaction();
			// ACK never gets a server transaction; any other request that lacks one gets a new one
			// so it can be answered.
			if (st == null && !Request.ACK.equals(method)) {
				st = sipProvider.getNewServerTransaction(request);
			}
			if (Request.INVITE.equals(method) && leg == null && ((ToHeader) request.getHeader(ToHeader.NAME)).getTag() != null) {
				// a re-INVITE (hold, resume) of a call ended here, crossing its BYE: no such call (RFC 3261, 12.2.2)
				respond(st, request, Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, null);
			} else if (Request.INVITE.equals(method) && leg == null) {
				// A new incoming call: the leg keeps the INVITE, its server transaction and
				// dialog, with the To address as local party and From as remote.
				leg = new Leg();
				leg.callId = callId;
				leg.incoming = true;
				leg.invite = request;
				leg.serverTx = st;
				leg.dialog = st.getDialog();
				leg.localParty = ((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().toString();
				leg.remoteParty = ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().toString();
				leg.remoteSdp = body(request);
				legs.put(callId, leg);
				// 180 Ringing goes out at once with the leg's To tag and Contact, and listeners
				// learn of the call through CALL_ALERTING with the offer as data.
				respond(st, request, Response.RINGING, leg);
				dispatch(SoftphoneEvent.CALL_ALERTING, leg, leg.remoteSdp);
				// Ring timeout in seconds; only a positive whole number without leading zeros arms
				// the timer, so "" or "0" lets the call ring until answered.
				String ring = props.getProperty(Preferences.INCOMING_CALL_TIMEOUT, "");
				if (ring.matches("[1-9]\\d*")) {
					// still ringing after the incoming call timeout: the caller is told the callee is unavailable
					final Leg ringing = leg;
					// Runs on the daemon timer after the configured number of seconds, e.g. 30000
					// ms for "30".
					timer.schedule(new TimerTask() {
						public void run() {
							// Acts only if this same leg is still stored and its transaction is
							// still PROCEEDING. An answer, decline or cancel in the meantime makes
							// the task do nothing.
							if (legs.get(ringing.callId) == ringing && ringing.serverTx.getState() == TransactionState.PROCEEDING) {
								// Removed before the 480 goes out, so user actions on this call
								// from now on find no leg.
								legs.remove(ringing.callId);
								try {
									respond(ringing.serverTx, ringing.invite, Response.TEMPORARILY_UNAVAILABLE, ringing);
								} catch (SoftphoneException e) {
									LOGGER.logp(Level.FINE, CNAME, "processRequest", e.toString(), e);
								}
								dispatch(SoftphoneEvent.CALL_FAILED, ringing, Response.TEMPORARILY_UNAVAILABLE + " no answer");
							}
						}
					}, Long.parseLong(ring) * 1000L);
				}
			} else if (Request.INVITE.equals(method)) {
				// re-INVITE: hold or resume from the other side
				leg.remoteSdp = body(request);
				// The OK carries the stored local SDP as the answer; the new remote SDP goes to
				// listeners as a CALL_EVENT.
				Response ok = messageFactory.createResponse(Response.OK, request);
				ok.addHeader(contact());
				ok.setContent(leg.localSdp, headerFactory.createContentTypeHeader(SDP_TYPE, SDP_SUBTYPE));
				st.sendResponse(ok);
				dispatch(SoftphoneEvent.CALL_EVENT, leg, leg.remoteSdp);
			} else if (Request.ACK.equals(method)) {
				// True only for the first ACK of a call not hung up; a repeated ACK finds the leg
				// established and does nothing.
				boolean connected = false;
				if (leg != null) {
					// Shares the leg's lock with disconnect, so hungUp and established are read
					// and set together.
					synchronized (leg) {
						connected = !leg.hungUp && !leg.established;
						leg.established |= connected;
					}
				}
				// Also covers a leg already gone from legs, because disconnect removes a hung-up
				// leg before its ACK arrives.
				if ((leg == null || leg.hungUp) && event.getDialog() != null) {
					// the ACK of a call hung up once answered: now its BYE
					event.getDialog().sendRequest(sipProvider.getNewClientTransaction(event.getDialog().createRequest(Request.BYE)));
				} else if (connected) {
					// Media starts only now, when the ACK confirms the answered call.
					startMedia(leg);
					dispatch(SoftphoneEvent.CALL_CONNECTED, leg, leg.remoteSdp);
				}
			} else if (Request.BYE.equals(method)) {
				// 200 for a known call and 481 otherwise; a known leg is then dropped along with
				// its media.
				respond(st, request, leg != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, null);
				if (leg != null) {
					legs.remove(callId);
					releaseMedia(callId);
					dispatch(SoftphoneEvent.CALL_DISCONNECTED, leg, null);
				}
			} else if (Request.CANCEL.equals(method)) {
				// The CANCEL itself gets 200, or 481 if the call is unknown; a ringing incoming
				// INVITE is then ended with 487 carrying the leg's To tag.
				respond(st, request, leg != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, null);
				if (leg != null && leg.incoming && !leg.established) {
					respond(leg.serverTx, leg.invite, Response.REQUEST_TERMINATED, leg);
					legs.remove(callId);
					dispatch(SoftphoneEvent.CALL_CANCELLED, leg, null);
				}
			} else if (Request.INFO.equals(method) || Request.MESSAGE.equals(method) || Request.NOTIFY.equals(method)) {
				// Always accepted with 200, in or out of a call. The event type follows the
				// method, with NOTIFY as CALL_EVENT, and From is both remote party and caller.
				respond(st, request, Response.OK, null);
				int type = Request.MESSAGE.equals(method) ? SoftphoneEvent.CALL_MESSAGE
						: Request.INFO.equals(method) ? SoftphoneEvent.CALL_INFO : SoftphoneEvent.CALL_EVENT;
				String from = ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().toString();
				String to = ((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().toString();
				dispatch(new SoftphoneEvent(type, callId, to, from, from, body(request)));
			} else if (Request.OPTIONS.equals(method)) {
				// OPTIONS gets a bare 200.
				respond(st, request, Response.OK, null);
			} else {
				// Any other method is answered 405.
				respond(st, request, Response.METHOD_NOT_ALLOWED, null);
			}
		} catch (Exception e) {
			// Errors are logged so they never reach the stack's callback thread.
			LOGGER.logp(Level.WARNING, CNAME, "processRequest", e.toString(), e);
		}
	}

	public void processResponse(ResponseEvent event) {
		Response response = event.getResponse();
		ClientTransaction ct = event.getClientTransaction();
		int status = response.getStatusCode();
		CSeqHeader cseqHeader = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
		try {
			// A challenge on a transaction that sendAndWait is waiting on. The helper builds a
			// retry carrying credentials from accounts(), and the waiting future moves to the
			// retry's transaction.
			if ((status == Response.UNAUTHORIZED || status == Response.PROXY_AUTHENTICATION_REQUIRED) && ct != null
					&& pending.containsKey(ct)) {
				ClientTransaction retry = ((SipStackExt) sipStack).getAuthenticationHelper(accounts(), headerFactory)
						.handleChallenge(response, ct, sipProvider, 5);
				pending.put(retry, pending.remove(ct));
				retry.sendRequest();
				return;
			}
			// Otherwise a challenge may be for a call's initial INVITE, matched by Call-ID and by
			// being the leg's current transaction and request.
			Leg challenged = ct != null && !pending.containsKey(ct) ? legs.get(getCallId(response)) : null;
			if ((status == Response.UNAUTHORIZED || status == Response.PROXY_AUTHENTICATION_REQUIRED) && challenged != null
					&& challenged.inviteTx == ct && challenged.invite == ct.getRequest()) {
				try {
					ClientTransaction retry = ((SipStackExt) sipStack).getAuthenticationHelper(accounts(), headerFactory)
							.handleChallenge(response, ct, sipProvider, 5);
					// The leg follows the retry: its transaction and dialog are replaced, so later
					// responses and cancel use them.
					challenged.inviteTx = retry;
					challenged.dialog = retry.getDialog();
					retry.sendRequest();
					return;
				} catch (Exception e) {
					// If the retry fails, the challenge falls through and ends the call below as
					// CALL_FAILED, e.g. with "401 Unauthorized".
					LOGGER.logp(Level.FINE, CNAME, "processResponse", e.toString(), e);
				}
			}
			// A final answer to a waited transaction completes its future; provisional answers to
			// waited requests get no handling at all.
			if (ct != null && status >= 200 && pending.containsKey(ct)) {
				if (status / 100 == 2 && Request.INVITE.equals(cseqHeader.getMethod()) && event.getDialog() != null) {
					// a re-INVITE (hold, resume) answered: acknowledged on its dialog
					event.getDialog().sendAck(event.getDialog().createAck(cseqHeader.getSeqNumber()));
				}
				// Removing the entry here keeps a later timeout for the same transaction from
				// completing it again.
				pending.remove(ct).complete(response);
				return;
			}
			// From here on, only responses to a call's INVITE matter.
			if (!Request.INVITE.equals(cseqHeader.getMethod())) {
				return;
			}
			Leg leg = legs.get(getCallId(response));
			// No leg, because the call was cancelled or ended, or an incoming leg: only a 2xx
			// needs handling.
			if (leg == null || (leg.incoming && !leg.established)) {
				if (status / 100 == 2 && event.getDialog() != null) {
					// a late 200 for a cancelled call: acknowledge and end it
					Dialog d = event.getDialog();
					// ACK then BYE closes the dialog the late 2xx created.
					d.sendAck(d.createAck(cseqHeader.getSeqNumber()));
					d.sendRequest(sipProvider.getNewClientTransaction(d.createRequest(Request.BYE)));
				}
				return;
			}
			// Of the 1xx responses only 180 is reported, as another CALL_PROGRESSING; 100 and 183
			// pass silently.
			if (status / 100 == 1) {
				if (status == Response.RINGING) {
					dispatch(SoftphoneEvent.CALL_PROGRESSING, leg, null);
				}
			} else if (status / 100 == 2) {
				// The event's dialog is preferred because the 2xx confirms it. Every 2xx is ACKed,
				// retransmissions included, but only the first establishes the call and starts
				// media.
				Dialog dialog = event.getDialog() != null ? event.getDialog() : leg.dialog;
				leg.dialog = dialog;
				dialog.sendAck(dialog.createAck(cseqHeader.getSeqNumber()));
				if (!leg.established) {
					leg.established = true;
					leg.remoteSdp = body(response);
					startMedia(leg);
					dispatch(SoftphoneEvent.CALL_CONNECTED, leg, leg.remoteSdp);
				}
			} else {
				// Any other final status ends the leg: 486, 603 and 600 count as declined, 487 as
				// cancelled, and everything else as failed, with data such as "404 Not Found".
				legs.remove(leg.callId);
				int type = status == Response.BUSY_HERE || status == Response.DECLINE || status == Response.BUSY_EVERYWHERE
						? SoftphoneEvent.CALL_DECLINED
						: status == Response.REQUEST_TERMINATED ? SoftphoneEvent.CALL_CANCELLED : SoftphoneEvent.CALL_FAILED;
				dispatch(type, leg, status + " " + response.getReasonPhrase());
			}
		} catch (Exception e) {
			LOGGER.logp(Level.WARNING, CNAME, "processResponse", e.toString(), e);
		}
	}

	public void processTimeout(TimeoutEvent event) {
		// Only client transaction timeouts are handled.
		ClientTransaction ct = event.getClientTransaction();
		if (ct == null) {
			return;
		}
		// A waited transaction completes with null, which sendAndWait returns as no answer.
		CompletableFuture<Response> f = pending.remove(ct);
		if (f != null) {
			f.complete(null);
			return;
		}
		// Otherwise the request's Call-ID picks the call, which is dropped and reported as
		// SIP_ERROR_TIMEOUT with the timed-out method as data.
		String callId = ((CallIdHeader) ct.getRequest().getHeader(CallIdHeader.NAME)).getCallId();
		Leg leg = legs.remove(callId);
		if (leg != null) {
			dispatch(new SoftphoneEvent(SoftphoneEvent.SIP_ERROR_TIMEOUT, callId, leg.localParty, leg.remoteParty,
					leg.localParty, ct.getRequest().getMethod()));
		}
	}

	public void processIOException(IOExceptionEvent event) {
		for (Registration r : registrations.values()) {
			if (r.getProxyAddress().startsWith(event.getHost())) {
				r.processIOException();
			}
		}
		dispatch(new SoftphoneEvent(SoftphoneEvent.SIP_ERROR_IOEXCEPTION, "", userName,
				event.getHost() + ":" + event.getPort(), userName, event.getTransport()));
	}

	/**
	 * Nothing is needed here: legs and pending are cleared in the request, response and timeout
	 * paths.
	 */
	public void processTransactionTerminated(TransactionTerminatedEvent event) {
	}

	public void processDialogTerminated(DialogTerminatedEvent event) {
	}

	// ---------------------------------------------------------------- helpers

	private void checkInit() throws SoftphoneException {
		// sipProvider is null before init and after uninit.
		if (sipProvider == null) {
			throw new SoftphoneException("SIP softphone is not initialized");
		}
	}

	private Leg leg(String callId) throws SoftphoneException {
		// A null or unknown Call-ID throws; most public call methods rely on this.
		Leg leg = callId != null ? legs.get(callId) : null;
		if (leg == null) {
			throw new SoftphoneException("unknown call " + callId);
		}
		return leg;
	}

	private synchronized long nextCseq() {
		// Synchronized on this instance, the same lock as init and uninit; the post-increment
		// hands out 1, 2, 3 and so on.
		return cseq++;
	}

	private java.util.List<ViaHeader> via() throws ParseException, javax.sip.InvalidArgumentException {
		java.util.List<ViaHeader> vias = new ArrayList<ViaHeader>(1);
		// A single Via with the listening address, port and transport; the branch is null so the
		// stack fills it in.
		vias.add(headerFactory.createViaHeader(listeningPoint.getIPAddress(), listeningPoint.getPort(),
				listeningPoint.getTransport(), null));
		return vias;
	}

	private MaxForwardsHeader maxForwards() throws javax.sip.InvalidArgumentException {
		// 70 is the initial Max-Forwards that RFC 3261 recommends.
		return headerFactory.createMaxForwardsHeader(70);
	}

	private ContactHeader contact() throws ParseException {
		// Builds sip:user@ip:port;transport=... from the listening point.
		SipURI uri = addressFactory.createSipURI(userName, listeningPoint.getIPAddress());
		uri.setPort(listeningPoint.getPort());
		uri.setTransportParam(listeningPoint.getTransport());
		return headerFactory.createContactHeader(addressFactory.createAddress(uri));
	}

	private UserAgentHeader userAgent() throws ParseException {
		// A single product token from the configured user agent string.
		java.util.List<String> product = new java.util.ArrayList<String>();
		product.add(userAgent);
		return headerFactory.createUserAgentHeader(product);
	}

	private String toTag(Leg leg) {
		ToHeader to = (ToHeader) leg.invite.getHeader(ToHeader.NAME);
		// Reuses the INVITE's To tag if present; otherwise derives one from the Call-ID hash in
		// hex, so every response to a call carries the same tag without storing it. A hash of 255
		// gives "ff".
		return to.getTag() != null ? to.getTag() : Integer.toHexString(leg.callId.hashCode());
	}

	private void respond(ServerTransaction st, Request request, int status, Leg leg) throws SoftphoneException {
		try {
			Response r = messageFactory.createResponse(status, request);
			// With a leg, the response gets the leg's To tag and a Contact, as dialog-creating
			// responses need; without one it goes out as built.
			if (leg != null) {
				((ToHeader) r.getHeader(ToHeader.NAME)).setTag(toTag(leg));
				r.addHeader(contact());
			}
			// Without a server transaction the response is sent statelessly through the provider.
			if (st != null) {
				st.sendResponse(r);
			} else {
				sipProvider.sendResponse(r);
			}
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		}
	}

	/** Adds the extra request headers, given one "Name: value" a line. */
	private void addHeaders(Request request, String reqProperties) throws ParseException {
		if (reqProperties == null) {
			return;
		}
		// Lines without a colon, or starting with one, are skipped; "X-Test: 1" adds header X-Test
		// with value 1.
		for (String line : reqProperties.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				Header h = headerFactory.createHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				request.addHeader(h);
			}
		}
	}

	private Request outOfDialog(String method, String to, String callId, String reqProperties) throws Exception {
		// Same layout as connect's INVITE, with no Contact or body; callers add those.
		Address toAddress = addressFactory.createAddress(to);
		Request req = messageFactory.createRequest(toAddress.getURI(), method,
				callId != null ? headerFactory.createCallIdHeader(callId) : sipProvider.getNewCallId(),
				headerFactory.createCSeqHeader(nextCseq(), method),
				headerFactory.createFromHeader(addressFactory.createAddress(getLocalURI()), Long.toHexString(System.nanoTime())),
				headerFactory.createToHeader(toAddress, null), via(), maxForwards());
		req.addHeader(userAgent());
		addHeaders(req, reqProperties);
		return req;
	}

	private void setContent(Request req, String body, String contentType) throws ParseException {
		if (body != null) {
			// A null body leaves the request empty. A null content type means text/plain, and one
			// without a slash gets subtype plain, so "text" becomes text/plain.
			String[] type = (contentType != null ? contentType : "text/plain").split("/", 2);
			req.setContent(body, headerFactory.createContentTypeHeader(type[0], type.length > 1 ? type[1] : "plain"));
		}
	}

	private String sendInDialog(Leg leg, String method, String body, String contentType) throws SoftphoneException {
		// Throws for a ringing or still-unanswered call, which has no confirmed dialog yet.
		if (!leg.established) {
			throw new SoftphoneException("call " + leg.callId + " is not established");
		}
		try {
			// The dialog supplies Call-ID, tags, route and its own CSeq.
			Request req = leg.dialog.createRequest(method);
			setContent(req, body, contentType);
			return describe(sendAndWait(req, leg.dialog));
		} catch (Exception e) {
			throw new SoftphoneException(e.toString(), e);
		}
	}

	private Response sendAndWait(Request request) throws Exception {
		return sendAndWait(request, null);
	}

	private Response sendAndWait(Request request, Dialog dialog) throws Exception {
		// The future is registered before sending, so even an immediate response finds it in
		// pending.
		ClientTransaction ct = sipProvider.getNewClientTransaction(request);
		CompletableFuture<Response> f = new CompletableFuture<Response>();
		pending.put(ct, f);
		if (dialog != null) {
			dialog.sendRequest(ct);
		} else {
			ct.sendRequest();
		}
		try {
			// Blocks the calling thread for up to responseTimeout; processResponse completes the
			// future with the final response, processTimeout with null.
			return f.get(responseTimeout, TimeUnit.MILLISECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
			// Removing the entry on timeout keeps a late response from being matched to it.
			pending.remove(ct);
			return null;
		}
	}

	private static String describe(Response r) {
		if (r == null) {
			return null;
		}
		// The body is preferred over the status line.
		String body = body(r);
		return body != null ? body : r.getStatusCode() + " " + r.getReasonPhrase();
	}

	private static String body(javax.sip.message.Message m) {
		// Missing or zero-length content gives null; other bytes are decoded as UTF-8.
		byte[] raw = m.getRawContent();
		return raw != null && raw.length > 0 ? new String(raw, java.nio.charset.StandardCharsets.UTF_8) : null;
	}

	private String sdpOf(Leg leg) {
		// Remote SDP then local SDP, with nulls as empty, so the has* queries search both sides.
		return (leg.remoteSdp != null ? leg.remoteSdp : "") + (leg.localSdp != null ? leg.localSdp : "");
	}

	/** Whether the call's media session has video, as the listeners' call properties say (a video call's). */
	private boolean hasVideoSession(String callId) {
		for (SoftphoneListener l : listeners) {
			// String.valueOf turns a missing property into "null", which parses as false; a single
			// listener reporting "true" is enough.
			if (Boolean.parseBoolean(String.valueOf(l.getProperty(callId, MediaManager.MEDIA_SESSION_VIDEO)))) {
				return true;
			}
		}
		return false;
	}

	private String createOffer(String callId, boolean video, String remoteSdp) throws Exception {
		// With a remote offer the engine negotiates an answer; otherwise it supplies its own local
		// description. The video flag only shapes the fallback below.
		if (mediaEngine != null) {
			byte[] sdp = remoteSdp != null ? mediaEngine.negotiateMedia(callId, remoteSdp.getBytes(), true)
					: mediaEngine.getLocalSessionDescription(callId, false);
			if (sdp != null) {
				return new String(sdp);
			}
		}
		// no engine, or one that describes no session of its own
		InetAddress local = InetAddress.getByName(listeningPoint.getIPAddress());
		// The fallback describes a session at the SIP listening address.
		SessionDescription sdp = SessionDescription.create(userName, "softphone", local);
		// Port 0 means none configured, so the SIP port plus 2 is used: 5062 for SIP on 5060, with
		// RTCP on 5063 and video on 5064 and 5065.
		int audioPort = Integer.parseInt(props.getProperty(MediaManager.MEDIA_SESSION_AUDIO_PORT, "0"));
		if (audioPort == 0) {
			audioPort = listeningPoint.getPort() + 2;
		}
		sdp.addAudioMediaDescription(audioPort, audioPort + 1, props.getProperty(MediaManager.MEDIA_SESSION_AUDIO_CODECS, DEFAULT_CODECS));
		if (video) {
			// one (empty) format parameter a codec
			String videoCodecs = props.getProperty(MediaManager.MEDIA_SESSION_VIDEO_CODECS, "H264");
			// One format slot per space-separated codec: "H264 VP8" gives two.
			sdp.addVideoMediaDescription(audioPort + 2, audioPort + 3, videoCodecs, new String[videoCodecs.split(" ").length]);
		}
		return sdp.toString();
	}

	private void startMedia(Leg leg) {
		// Without an engine a call carries signalling only.
		if (mediaEngine == null) {
			return;
		}
		try {
			// Only an outgoing call negotiates here, using the answer from the 2xx; an incoming
			// call was negotiated when answer built its SDP.
			if (!leg.incoming && leg.remoteSdp != null) {
				mediaEngine.negotiateMedia(leg.callId, leg.remoteSdp.getBytes(), false);
			}
			mediaEngine.startAudio(leg.callId);
		} catch (Throwable th) {
			LOGGER.logp(Level.WARNING, CNAME, "startMedia", th.toString(), th);
		}
	}

	private void releaseMedia(String callId) {
		// Errors are logged so that ending a call always finishes.
		try {
			if (mediaEngine != null) {
				mediaEngine.releaseSession(callId);
			}
		} catch (Throwable th) {
			LOGGER.logp(Level.FINE, CNAME, "releaseMedia", th.toString(), th);
		}
	}

	private AccountManager accounts() {
		// Builds a new manager for each challenge. It looks credentials up by the host of the
		// challenged request's URI, so a REGISTER finds those sendRegister stored for its
		// registrar; it returns null when none are known and does not use the realm.
		return new AccountManager() {
			public UserCredentials getCredentials(ClientTransaction challenged, String realm) {
				final String host = ((SipURI) challenged.getRequest().getRequestURI()).getHost();
				final String[] c = credentials.get(host);
				return c == null ? null : new UserCredentials() {
					public String getUserName() {
						return c[0];
					}

					public String getPassword() {
						return c[1];
					}

					public String getSipDomain() {
						return host;
					}
				};
			}
		};
	}
}
