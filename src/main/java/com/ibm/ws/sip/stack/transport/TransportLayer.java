/*
 * Carries SIP messages between the network sockets and the transaction layer in both directions.
 * Incoming stream bytes and datagrams are logged and framed, then handed to the shared Dispatch.
 * Dispatched buffers come back through onMessageImpl, which parses them with a per-thread parser,
 * validates them, and stamps or checks the top Via. It then marks stream connections for reuse and
 * passes each message to the transaction layer. Outgoing requests and responses each pick or open
 * a socket and are serialized into an OutboundContext; large UDP requests may be compacted or
 * moved to TCP. onSent later falls back to UDP, signals the application and recycles the buffer or
 * hands it to the transaction.
 */
package com.ibm.ws.sip.stack.transport;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.javax.sip.SipStackImpl;
import com.ibm.ws.javax.sip.address.DefaultRouter;
import com.ibm.ws.javax.sip.message.InternalMessage;
import com.ibm.ws.javax.sip.message.MessageImpl;
import com.ibm.ws.javax.sip.message.RequestImpl;
import com.ibm.ws.sip.stack.application.ApplicationLayer;
import com.ibm.ws.sip.stack.buffers.ByteBufferPool;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.config.CacheService;
import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.dispatch.Dispatch;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.network.BaseDatagramSocket;
import com.ibm.ws.sip.stack.network.BaseSocket;
import com.ibm.ws.sip.stack.network.BaseStreamSocket;
import com.ibm.ws.sip.stack.network.SipSecurity;
import com.ibm.ws.sip.stack.parser.MessageParser;
import com.ibm.ws.sip.stack.transaction.ClientTransactionImpl;
import com.ibm.ws.sip.stack.transaction.ServerTransactionImpl;
import com.ibm.ws.sip.stack.transaction.TransactionImpl;
import com.ibm.ws.sip.stack.transaction.TransactionLayer;
import com.ibm.ws.sip.stack.util.AddressUtils;
import com.ibm.ws.sip.stack.util.SipStringBuffer;
import com.ibm.ws.sip.stack.util.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;

import javax.sip.SipException;
import javax.sip.address.Hop;

public class TransportLayer {
	
	private static final java.util.logging.Logger s_log = Logger.getLogger(TransportLayer.class);
	
	/**
	 * Each thread lazily gets its own parser on first get, so parse state is never shared between
	 * threads that process messages at the same time.
	 */
	private final ThreadLocal<MessageParser> m_messageParser = new ThreadLocal<MessageParser>() {
		@Override
		protected MessageParser initialValue() {
			return new MessageParser();
		}
	};
	
	private final Configuration m_config;
	private final TransactionLayer m_transactionLayer;
	
	public TransportLayer(Configuration config) {
		m_config = config;
		// The transaction layer is created here with a back reference to this instance and is
		// started and stopped only through start and stop.
		m_transactionLayer = new TransactionLayer(this);
	}
	
	
	
	public void onConnectionAccepted(StreamServerSocket serverSocket,
			StreamSocket socket) {
		
		if (s_log.isLoggable(Level.FINER)) {
			s_log.logp(Level.FINER, s_log.getName(),"onConnectionAccepted",
					"connection accepted [" + socket + ']');
		}
		
		// The accepted connection is registered with the server socket that accepted it.
		serverSocket.addSocket(socket);
	}
	
	public void onConnectComplete(StreamServerSocket serverSocket,
			StreamSocket socket, IOException error) {
		
		// A successful connect only needs a trace entry; a failed one is logged at FINE and
		// nothing else is done with the socket here.
		if (error == null) {
			if (s_log.isLoggable(Level.FINER)) {
				s_log.logp(Level.FINER, s_log.getName(),"onConnectComplete",
						"socket connected successfully [" + socket + ']');
			}
			return;
		}
		
		if (s_log.isLoggable(Level.FINE)) {
			s_log.logp(Level.FINE, s_log.getName(),"onConnectComplete",
					"connect failed [" + socket + ']', error);
		}
	}
	
	public void onByteStream(StreamSocket socket, SipByteBuffer buffer) {
		
		logIncomingPacket(socket, buffer);
		
		// parse messages as long as there are valid ones
		while (socket.onByteStream(buffer)) {
			// The new bytes are passed to the socket only on the first call; later iterations pass
			// null so the same data is not handed over twice while the socket keeps extracting
			// complete messages.
			buffer = null;
		}
		
		// check that partial message does not exceed limit
		int limit = socket.getServerSocket().getProvider().getConfig().getStreamMessageSizeLimit();
		// A limit of zero or less turns the check off; with a limit of 65536, 70000 bytes still
		// unframed after the loop closes the connection.
		if (limit > 0) {
			int size = socket.remaining();
			if (size > limit) {
				if (s_log.isLoggable(Level.FINE)) {
					s_log.logp(Level.FINE, s_log.getName(), "onByteStream", 
							"partial message of size [" + size + "] exceeded limit [" + 
							limit + "]. closing down connection [" + socket + ']');
				}
				socket.close();
			}
		}
	}
	
	public void onDatagram(BaseDatagramSocket socket, SipByteBuffer buffer) {
		logIncomingPacket(socket, buffer);
		// preprocess returns where the body starts, which travels with the buffer to the
		// dispatcher.
		int bodyOffset = socket.preprocess(buffer);
 		onMessage(socket, buffer, bodyOffset);
	}
	
	public void onMessage(BaseSocket socket, SipByteBuffer buffer, int bodyOffset) {
		// Parsing does not happen here; the raw buffer and body offset go to the shared Dispatch
		// instance.
		Dispatch dispatch = Dispatch.instance();
		dispatch.messageReceived(socket, buffer, bodyOffset);
	}
	
	public void onMessageImpl(BaseSocket socket, SipByteBuffer buffer) {
		
		logIncomingMessage(socket, buffer);
		
		MessageParser message = m_messageParser.get();
		if (message.parse(buffer)) {
			
			// The text form is built once and only if stdout printing or FINER logging wants it.
			boolean writeToStdout = getConfig().printAllMessages();
			boolean writeToLog = s_log.isLoggable(Level.FINER);
			
			if (writeToStdout || writeToLog) {
				String msg = "In Message: [" + socket + "]\r\n" + message.toString();
				
				if (writeToStdout) {
					System.out.println(msg);
				}
				if (writeToLog) {
					s_log.logp(Level.FINER, s_log.getName(),"onMessageImpl", msg);
				}
			}
			
			// Runs before the buffer is recycled below, so the whole validation and transaction
			// path finishes while the buffer is still held.
			onMessage(socket, message);
		}
		else {
			if (s_log.isLoggable(Level.FINE)) {
				s_log.logp(Level.FINE, s_log.getName(), "onMessageImpl",
						"Error: not a SIP message");
			}
		}
		
		// free buffer
		ByteBufferPool.instance().recycleSipBuffer(buffer);
	}
	
	/**
	 * Steps run in a fixed order and any failing step drops the message: validation, then the Via
	 * check, then connection reuse, and only then the transaction layer.
	 */
	private void onMessage(SipSocket socket, InternalMessage im) {
		
		if (!validateMessage(socket, im)) {
			return;
		}

		if (!messageReceived(socket, im)) {
			return;
		}
		
		reuseConnection(socket, im);
		
		m_transactionLayer.onMessage(socket, im);
	}
	
	private boolean validateMessage(SipSocket socket, InternalMessage im) {

		// validate compulsory headers
		SipByteBuffer response = im.validate();
		// validate returns a ready error response when compulsory headers are bad. It is sent only
		// for requests other than ACK, since responses and ACKs get no reply. A send failure is
		// only logged, and the message is dropped either way.
		if (response != null) {
			if (im.isRequest() && !im.isAck()) {
				OutboundContext output = new OutboundContext(socket, response, null, null);
				try {
					sendMessage(output);
				} 
				catch (SipException e) {
					if (s_log.isLoggable(Level.FINE)) {
						s_log.logp(Level.FINE, s_log.getName(), "validateMessage", 
								"failed sending response to bad request", e);
					}
				}
			}
			return false;
		}
		
		// content length
		int length = im.getContentLengthValue();
		// On a stream the length decides where the next message begins, so a missing header gets a
		// 400 for non-ACK requests and the connection is closed.
		if (socket.isStreamSocket()) {
			if (length == -1) {
				if (s_log.isLoggable(Level.FINE)) {
					s_log.logp(Level.FINE, s_log.getName(), "validateMessage", 
							"Error: Missing Content-Length header in stream message");
				}

				// reply with content length missing
				if (im.isRequest() && !im.isAck()) {
					response = im.createResponse(400, "Bad Request. Missing Content-Length.");
					OutboundContext output = new OutboundContext(socket, response, null, null);
					try {
						sendMessage(output);
					} 
					catch (SipException e) {
						if (s_log.isLoggable(Level.FINE)) {
							s_log.logp(Level.FINE, s_log.getName(), "validateMessage", 
									"failed sending response to bad request", e);
						}
					}
				}
				socket.close();
				return false;
			}
		} 
		else {
			// On a datagram a missing header counts as zero, so a 10-byte body with no
			// Content-Length is cut to 0 bytes.
			if (length == -1) {
				length = 0;
			}
			int bodySize = im.getBodySize();
			// Extra body bytes are trimmed: 100 body bytes with Content-Length 80 become 80. A
			// shorter body, such as 50 bytes against 80, is rejected below.
			if (bodySize > length) {
				if (s_log.isLoggable(Level.FINE)) {
					s_log.logp(Level.FINE, s_log.getName(), "validateMessage", 
							"Body is larger than Content-Length. Truncating from [" + bodySize + "] to [" + length + "] bytes." );
				}
				
				im.setBodySize(length);
			} 
			else if (bodySize < length) {
				
				// reply with error
				if (im.isRequest() && !im.isAck()) {
					response = im.createResponse(400, "Bad Request. Truncated Body.");
					OutboundContext output = new OutboundContext(socket, response, null, null);
					try {
						sendMessage(output);
					} 
					catch (SipException e) {
						if (s_log.isLoggable(Level.FINE)) {
							s_log.logp(Level.FINE, s_log.getName(), "validateMessage", 
									"failed sending response to bad request", e);
						}
					}
				}
				return false;
			}
		}

		return true;
	}
	
	private static boolean messageReceived(SipSocket socket, InternalMessage im) {
		// Requests always pass the check on their side; only responses can be rejected.
		return im.isRequest() ?
				requestReceived(socket, im) :
				responseReceived(socket, im);
	}
	
	private static boolean requestReceived(SipSocket socket, InternalMessage im) {
		
		// The top Via gets the received and rport values taken from the socket's remote address
		// and port.
		im.setTopViaReceivedRportParameters(
				socket.getRemoteAddressBytes(), 
				socket.getRemotePort());
		
		return true;
	}
	
	private static boolean responseReceived(SipSocket socket, InternalMessage im) {
		
		ListeningPointImpl lp = socket.getServerSocket().getListeningPoint();
		
		// The configured sent-by is tried first. If it is set but the Via names the listening
		// point's IP instead, the first comparison fails and the second one, against the IP,
		// accepts the response.
		String sentBy = lp.getSentBy();
		if (sentBy != null) {
			if (!im.isSentByAddressEquals(sentBy)) {
				sentBy = null;
			}
		}
		
		if (sentBy == null) {
			sentBy = lp.getIPAddress();
		}
		
		// A response whose top Via matches neither value was not sent from this listening point
		// and is dropped.
		if (!im.isSentByAddressEquals(sentBy)) {
			
			if (s_log.isLoggable(Level.FINE)) {
				s_log.logp(Level.FINE, s_log.getName(), "responseReceived", 
						"Unmatched response sent-by");
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only requests arriving on stream connections whose top Via carries an alias mark the
	 * connection as reused. createSocket with anyConnection false picks up only connections marked
	 * this way.
	 */
	private void reuseConnection(SipSocket socket, InternalMessage im) {

		if (socket.isStreamSocket() == false) {
			return;
		}

		if (im.isRequest() == false) {
			return;
		}

		if (im.hasTopViaAlias() == false) {
			return;
		}

		((StreamSocket) socket).reuse();
	}
	
	public OutboundContext sendRequest(SipProviderImpl provider, 
			RequestImpl request, 
			ClientTransactionImpl transaction) throws SipException {
		
		// The next hop must already be a literal IP address; no name lookup happens here, and a
		// host name raises an unchecked IllegalArgumentException rather than a SipException.
		Hop hop = DefaultRouter.getNextHop(request, provider);
		String host = hop.getHost();
		
		byte[] address = AddressUtils.convertIP(host);
		if (address == null) {
			throw new IllegalArgumentException("not an IP address [" + host + ']');
		}
		
		int port = hop.getPort();
		String transport = hop.getTransport();

		// Passing false limits reuse to existing connections marked reused; otherwise a new
		// connection is opened.
		SipSocket socket = createSocket(provider, address, port, transport, false);
		// An empty request is a keep-alive ping, allowed only on stream sockets of type
		// BaseStreamSocket; on anything else it fails with a SipIoException.
		if (request.isEmpty()) {
			if (socket.isStreamSocket() == false || 
					(socket instanceof BaseStreamSocket) == false) {
				
				SipIoException ex = new SipIoException(
						"will not send keep-alive over UDP", null, host, port, transport);
				throw ex;
			}
			
			((BaseStreamSocket)socket).sendingKeepalivePing();
		}
		
		// The request records its provider, socket and destination before sendMessage serializes
		// it.
		request.sending(provider, socket, host, port, transport);
		
		return sendMessage(provider, request, socket, transaction);
	}
	
	public OutboundContext sendResponse(SipProviderImpl provider,
			InternalMessage message, ServerTransactionImpl transaction) throws SipException {

		// A response goes back on the transaction's socket when there is one. A stream socket that
		// is no longer connected is dropped and replaced by one derived from the top Via.
		SipSocket socket = transaction == null ? null : transaction.getSocket();
		if (socket != null && socket instanceof StreamSocket) {
			if (!((StreamSocket) socket).isConnected()) {
				
				// connection already closed
				socket = null;
			}
		}
		if (socket == null) {
			socket = createResponseSocket(provider, message);
		}

		return sendMessage(provider, message, socket, transaction);
	}
	
	public OutboundContext sendMessage(SipProviderImpl provider,
			InternalMessage message, SipSocket socket, 
			TransactionImpl transaction) throws SipIoException {
		
		boolean isRequest = message.isRequest();
		if (isRequest) {
			// Only requests go through ensureMaxForwards, with 70 as the value; responses are
			// serialized unchanged.
			message.ensureMaxForwards(70);
		}
		
		SipByteBuffer buffer = message.serialize();
		// Messages that are not MessageImpl carry a null message in the context, so onSent skips
		// setting the remote address and the send-complete event for them.
		MessageImpl smsg = message instanceof MessageImpl ? (MessageImpl) message : null;
		OutboundContext output = new OutboundContext(socket, buffer, smsg, transaction);
		// The size check applies only to requests going out over a datagram socket.
		if (isRequest && socket.isStreamSocket() == false) {
			handleLargeOutboundRequest(output, message);
		}
		
		sendMessage(output);
		return output;
	}
	
	public void sendMessage(OutboundContext output) throws SipIoException {

		// send data
		SipSocket socket = output.getSocket();
		SipByteBuffer buffer = output.getBuffer();
		// progress is called on the context before the send.
		output.progress();
		
		boolean writeToStdout = getConfig().printAllMessages();
		boolean writeToLog = s_log.isLoggable(Level.FINER);
		
		if (writeToStdout || writeToLog) {
			String msg = "Out Message: [" + socket + "]\r\n" + buffer.toString();
			
			if (writeToStdout) {
				System.out.println(msg);
			}
			if (writeToLog) {
				s_log.logp(Level.FINER, s_log.getName(),"sendMessage",msg);
			}
		}

		try {
			socket.send(output);
		} 
		catch (IOException e) {
			byte[] addr = socket.getRemoteAddressBytes();
			int port = socket.getRemotePort();
			String transport = socket.getServerSocket().getListeningPoint().getTransport();
			throw new SipIoException(
					"failed sending request on socket [" + socket + ']',
					e, addr, port, transport);
		}
	}
	
	public SipSocket createResponseSocket(SipProviderImpl provider, 
			InternalMessage message) throws SipException {
		
		if (message.hasVia() == false) {
			throw new SipException("no Via header in message");
		}
		
		// Both the address and the port come from the message's response address methods; a null
		// address means the top Via has no IP and nothing is sent.
		byte[] addr = message.getResponseAddress();
		if (addr == null) {
			throw new SipException("no IP address in top Via");
		}

		int port = message.getResponsePort();
		String transport = message.getViaTransport();

		// Passing true lets a response use any existing connection to that address and port, not
		// only one marked for reuse.
		return createSocket(provider, addr, port, transport, true);
	}
	
	/**
	 *
	 * @param provider		source provider
	 * @param addr			destination IP address
	 * @param port			destination port
	 * @param transport		destination transport
	 * @param anyConnection	use any existing connection, not only one marked for reuse
	 * @return the socket to send on
	 */
	public SipSocket createSocket(SipProviderImpl provider, byte[] addr, int port, 
			String transport, boolean anyConnection) throws SipIoException {

		SipServerSocket sock = provider.getServerSocket(transport);
		if (sock == null) {

			// the source provider has no listening point for this transport,
			// so try another provider on the same address

			SipStackImpl stack = provider.getSipStack();
			String addressName = provider.getAddress();
			// The fallback provider is looked up by the source provider's address name and the
			// wanted transport, with -1 as the port.
			SipProviderImpl other = stack.getProvider(addressName, -1, transport);
			if (other == null) {
				throw new SipIoException(
						"no provider for [" + addressName + '/' + transport + ']',
						null, addr, port, transport);
			}

			if (s_log.isLoggable(Level.FINE)) {
				s_log.logp(Level.FINE, s_log.getName(), "createSocket", 
						"switching provider from [" + provider + "] to [" + other + "]");
			}
			sock = other.getServerSocket(transport);
			if (sock == null) {
				throw new SipIoException("no listening connection for [" + 
						addressName + '/' + transport + ']', null, addr, port, transport);
			}
		}

		SipSocket output = null;
		// For stream transports an existing connection to the same address and port is used when
		// allowed. In all other cases, including datagram sockets, a new socket is created below.
		if (sock instanceof StreamServerSocket) {
			StreamSocket ss = ((StreamServerSocket) sock).getSocket(addr, port);
			if (ss != null && (anyConnection || ss.isReused())) {
				output = ss;
			}
		}

		if (output == null) {
			InetAddress inetAddr;
			try {
				// Address bytes resolve through CacheService, and a failure becomes a
				// SipIoException that names the address.
				inetAddr = CacheService.getInetAddress(addr);
			} 
			catch (UnknownHostException e) {
				SipStringBuffer msg = new SipStringBuffer(64);
				msg.append("unknown host [");
				msg.appendIP(addr).append(']');
				throw new SipIoException(msg.toString(), e, addr, port, transport);
			}

			try {
				output = sock.createSocket(CacheService.getInetSocketAddress(inetAddr, port));
			} 
			catch (IOException e) {
				SipStringBuffer msg = new SipStringBuffer(128);
				msg.append("failed creating socket from [").append(sock.toString());
				msg.append("] to [").appendIP(addr).append(':').append(port);
				msg.append('/').append(transport).append(']');
				throw new SipIoException(msg.toString(), e, addr, port, transport);
			}
		}

		return output;
	}
	
	private void handleLargeOutboundRequest(OutboundContext output, InternalMessage im) {

		// get size of originally outgoing message
		SipByteBuffer buffer = output.getBuffer();
		// With a path MTU of 1500 the limit is 1300 bytes. Because the test is strict, a message
		// of exactly 1300 bytes already counts as too large.
		int pathMtu = getConfig().getPathMtu();
		
		// leave 200 bytes of headroom below the path MTU
		int maxSize = pathMtu - 200;
		int msgSize = buffer.remaining();
		if (msgSize < maxSize) {
			return;
		}
		
		if (s_log.isLoggable(Level.FINER)) {
			s_log.logp(Level.FINER, s_log.getName(), "handleLargeOutboundRequest", 
					"request of size [" + msgSize + "] is too large for MTU of [" + maxSize + ']');
		}
		
		// message limit exceeded. will have to switch to compact
		buffer.clear();
		int idx = im.writeCompact(buffer);
		buffer.flip();
		msgSize = buffer.remaining();
		if (msgSize < maxSize) {
			return;
		}
		
		// Without that offset the transport in the Via cannot be rewritten, so the compact request
		// still goes over UDP even though it is too large.
		if (idx == -1) {
			if (s_log.isLoggable(Level.FINE)) {
				s_log.logp(Level.FINE, s_log.getName(), "handleLargeOutboundRequest", 
						"top Via transport offset is not available", buffer.toString());
			}
			return;
		}
		
		// now switch protocol
		SipSocket socket = output.getSocket();
		SipProviderImpl provider = socket.getServerSocket().getProvider();
		// switchToTcp returns a provider with a TCP listening point, or null when the stack has
		// none; in that case the request stays on UDP.
		SipProviderImpl newProvider = provider.getSipStack().switchToTcp(provider);
		if (newProvider == null) {
			if (s_log.isLoggable(Level.FINER)) {
				s_log.logp(Level.FINER, s_log.getName(), "handleLargeOutboundRequest", 
						"no TCP listening point in [" + provider + ']');
			}
			return;
		}
		
		byte[] addr = socket.getRemoteAddressBytes();
		int port = socket.getRemotePort();
		
		SipSocket newSocket;
		try {
			// Any failure to reach the same remote address and port over TCP leaves the request on
			// its UDP socket.
			newSocket = createSocket(newProvider, addr, port, "TCP", false);
		} 
		catch (SipException e) {
			if (s_log.isLoggable(Level.FINE)) {
				s_log.logp(Level.FINE, s_log.getName(), "handleLargeOutboundRequest", 
						"failed switching from UDP to TCP", e);
			}
			return;
		}
		
		// The context keeps the new socket and the Via transport offset; attemptedSwitch later
		// lets onSent fall back to UDP.
		output.switchToTcp(newSocket, idx);
	}
	
	public void onSent(OutboundContext output) {
		
		// A failed TCP attempt after a switch is retried once over UDP. If that resend throws, the
		// failure is logged and the steps below run with the failed context.
		if (output.isSuccess() == false && output.attemptedSwitch()) {
			output.fallbackToUdp();
			try {
				sendMessage(output);
				return;
			} 
			catch (SipException e) {
				if (s_log.isLoggable(Level.FINE)) {
					s_log.logp(Level.FINE, s_log.getName(), "onSent", 
							"failed sending message on both TCP and UDP", e);
				}
			}
		}
		
		MessageImpl message = output.getMessage();
		if (message != null) {
			// The flag makes the remote address update and the application event happen at most
			// once per context; it is set before onSendComplete is called.
			if (output.isSendCompleteEventSignaled() == false) {
				SipSocket socket = output.getSocket();
				SipServerSocket ss = socket.getServerSocket();
				String transport = ss.getListeningPoint().getTransport();
				InetAddress raddr = socket.getRemoteAddress();
				
 				// A null remote address is recorded as a null host rather than failing.
 				message.setRemote(
						raddr == null ? null : CacheService.getHostAddress(raddr),
						socket.getRemotePort(), transport);
				
				// signal event to application
		        if (message.isMessageSentEventEnabled()) {
					SipProviderImpl provider = ss.getProvider();
					ApplicationLayer app = getApplicationLayer();
					TransactionImpl transaction = output.getTransaction();
					
					output.setSendCompleteEventSignaled();
					app.onSendComplete(provider, message, transaction);
		        }
			}
		}
		
		TransactionImpl transaction = output.getTransaction();
		// Without a transaction the buffer is recycled here; with one, the context goes to
		// messageSent instead and this method does not recycle it.
		if (transaction == null) {
			output.recycleBuffer();
		} else {
		   
		    transaction.messageSent(output);
		}
	}
	
	public static void logIncomingPacket(SipSocket socket, SipByteBuffer buffer) {
		
		if (s_log.isLoggable(Level.FINER)) {
			String packet = packetToString(socket, buffer);
			s_log.logp(Level.FINER, s_log.getName(), "logIncomingPacket", packet);
		}
	}
	
	public static void logOutgoingPacket(SipSocket socket, SipByteBuffer buffer) {
		
		if (s_log.isLoggable(Level.FINER)) {
			String packet = packetToString(socket, buffer);
			s_log.logp(Level.FINER, s_log.getName(), "logOutgoingPacket",
					packet);
		}
	}
	
	private static String packetToString(SipSocket socket, 
			SipByteBuffer buffer) {
		
		int len = buffer.remaining();
		// The capacity estimate allows about five characters per byte of hex dump, plus 256 for
		// the socket header.
		SipStringBuffer msg = new SipStringBuffer(256 + 5 * len);
		msg.append('[').append(socket.toString()).append("]\r\n");

		byte[] bytes;
		int off;
		if (buffer.hasArray()) {
			bytes = buffer.array();
			off = buffer.arrayOffset();
		} else {
			// A buffer without a backing array is copied out and its position restored, so the
			// caller's reads are not affected by logging.
			bytes = new byte[len];
			off = 0;
			int pos = buffer.position();
			buffer.get(bytes, off, len);
			buffer.position(pos);
		}
		
		StringUtils.hexDump(bytes, off, len, msg);
		return msg.toString();
	}
	
	private static void logIncomingMessage(SipSocket socket, 
			SipByteBuffer buffer) {
		
		// Returns before any copying unless FINER logging is enabled, so the normal receive path
		// pays nothing.
		if (s_log.isLoggable(Level.FINER) == false) {
			return;
		}
		
		int len = buffer.remaining();
		// A one-line dump needs less room, so the estimate is one character per byte plus 256.
		SipStringBuffer msg = new SipStringBuffer(256 + len);
		msg.append('[').append(socket.toString()).append("]\r\n");
		
		byte[] bytes;
		int off;
		if (buffer.hasArray()) {
			bytes = buffer.array();
			off = buffer.arrayOffset();
		} 
		else {
			bytes = new byte[len];
			off = 0;
			// restore the position so the message can still be parsed
			int pos = buffer.position();
			buffer.get(bytes, off, len);
			buffer.position(pos);
		}
		StringUtils.hexDumpOneLine(bytes, off, len, msg);
		
		s_log.logp(Level.FINER, s_log.getName(),"logIncomingMessage",msg.toString());
	}
	
	public void start() {
		m_transactionLayer.start();
	}
	
	public void stop() {
		// The transaction layer stops first; security resources tied to this configuration are
		// released after it.
		m_transactionLayer.stop();
		SipSecurity.term(m_config);
	}
	
	public Configuration getConfig() {
		return m_config;
	}
	public TransactionLayer getTransactionLayer() {
		return m_transactionLayer;
	}
	public ApplicationLayer getApplicationLayer() {
		// The application layer is reached through the transaction layer's dialog layer; this
		// instance holds no direct reference to it.
		return getTransactionLayer().getDialogLayer().getApplicationLayer();
	}
}
