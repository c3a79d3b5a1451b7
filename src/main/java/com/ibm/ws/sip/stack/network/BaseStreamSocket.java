package com.ibm.ws.sip.stack.network;

import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.buffers.ByteBufferPool;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.config.CacheService;
import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.dispatch.Dispatch;
import com.ibm.ws.sip.stack.dispatch.timer.FixedClock;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.parser.SipMatcher;
import com.ibm.ws.sip.stack.transport.KeepaliveTimer;
import com.ibm.ws.sip.stack.transport.OutboundContext;
import com.ibm.ws.sip.stack.transport.SipServerSocket;
import com.ibm.ws.sip.stack.transport.SocketKeyImpl;
import com.ibm.ws.sip.stack.transport.StreamServerSocket;
import com.ibm.ws.sip.stack.transport.StreamSocket;
import com.ibm.ws.sip.stack.transport.TransportLayer;
import com.ibm.ws.sip.stack.util.Queue;
import com.ibm.ws.sip.stack.util.SipStringBuffer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.sip.ListeningPoint;
import javax.sip.SipException;

/*
 * This class implements all the transport agnostic logic of SIP stream sockets.
 */
public abstract class BaseStreamSocket 
		extends BaseSocket 
		implements StreamSocket, WriterSocket 
		
{
    private static final java.util.logging.Logger s_log = Logger.getLogger(BaseStreamSocket.class);
    //
    //
    // static section
    //
    // create affinity numbers for each socket
    private static final AtomicInteger s_connectionDispatchKey = new AtomicInteger(0);
    //
    //
    // constants
    //
    // our connection affinity number
    private final int m_connectionDispatchKey = s_connectionDispatchKey.getAndIncrement();
    // state of the socket
    private enum State{
        INIT, CONNECTING, CONNECTED, CLOSING, CLOSED
    }
    //
    //
    // members
    //
    // partial (excess) message byte buffer.
    // this stores data read from the wire but not yet dispatched, either
    // because we haven't yet detected a full SIP message yet, or we have
    // data for more than one message (even a partial SIP message)
    private SipByteBuffer m_partialMessage;
    // anchor to next SIP message.
    // ==-1 no header section parsing in progress (initial value).
    // otherwise, array offset up to which the header section was already parsed.
    private int m_anchor;
    // true when header section is complete.
    private boolean m_headerComplete;
    // content length of this message.
    // content length header values are parsed while header section is incomplete.
    // ==-1 not known (initial value, also reset after each dispatched message).
    // >=0 content length header value.
    private int m_contentLength;
    // connection affinity number for current message, -1 when not yet known
    private int m_messageDispatchKey;

    // our output stream
    private final Writer m_writer;

    // connection state machine
    private State m_state;

    // true once this socket has been reused
    private boolean m_reused;

    // the stack created this socket by opening a connection
    private final boolean m_client;

    // the number of keepalive requests we've sent and not yet seen answered
    private int m_pingsSent;

    // CR/LF bytes received from far end and not yet consumed:
    // twice the number of complete CRLFs, plus one if a trailing CR is pending
    private int m_crlfsReceived;

    // all keepalive timers while waiting for pong
    private Queue<KeepaliveTimer> m_keepaliveTimers;

    // CTOR
    protected BaseStreamSocket(
            SipProviderImpl provider,
            boolean client) {
        Configuration config = provider.getConfig();
        m_writer = new Writer(config, this);
        m_partialMessage = null;
        m_anchor = -1;
        m_headerComplete = false;
        m_contentLength = -1;
        m_messageDispatchKey = -1;
        // Accepted sockets are already connected, while client sockets wait in INIT for connect.
        m_state = client ? State.INIT : State.CONNECTED;
        m_reused = false;
        m_client = client;
        m_pingsSent = 0;
        m_crlfsReceived = 0;
        m_keepaliveTimers = null;
    }

    //===============================================
    //
    // this gets the value from the provider for use by actual socket implementations.
    //
    protected int getConnectTimeout() {
        return getServerSocket().getProvider().getConfig().getConnectTimeout();
    }

    public final void connect(InetSocketAddress remoteAddress) {
        // When connecting isn't safe here, the request is queued and connect runs again later
        // through ConnectIntention.
        if (isConnectSafe() == false) {
            queueConnectIntention(remoteAddress);
        } else {
            // Only valid from INIT. CONNECTING is set before safeConnect, so a second connect
            // fails.
            if (m_state != State.INIT) {
                throw new IllegalStateException("connect called in state [" + m_state.ordinal() + ']');
            }
            m_state = State.CONNECTING;
            boolean done = true;
            IOException ioe = null;
            try {
                done = safeConnect(remoteAddress);
            } catch (IOException ioex) {
                if (s_log.isLoggable(Level.FINE)) {
                    s_log.logp(Level.FINE, s_log.getName(), "connect", "error", ioex);
                }
                ioe = ioex;
            }
            // False from safeConnect means completion is reported later via connectCompleted. An
            // IOException counts as done.
            if (done) {
                connectCompleted(ioe);
            }
        }
    }

    public abstract boolean isConnectSafe();

    public abstract boolean safeConnect(InetSocketAddress remoteAddress) throws IOException;

    public abstract void queueConnectIntention(InetSocketAddress remoteAddress);

    //===============================================
    // invoked when a connect attempt has completed, successfully or not
    //
    protected void connectCompleted(IOException ioe) {
        if (ioe == null) {
            m_state = State.CONNECTED;
        } else {
            // A failed connect closes the socket and fails the writer's queued sends before
            // listeners are told.
            m_state = State.CLOSED;
            m_writer.onConnectFailed(ioe);
        }
        onConnectComplete(ioe);
    }

    public void onConnectComplete(IOException ioe) {
        Dispatch.instance().connectCompleted(this, ioe);
    }

    public void onConnectCompleteImpl(IOException ioe) {
        TransportLayer layer = getTransportLayer();
        StreamServerSocket serverSocket = getServerSocket();
        layer.onConnectComplete(serverSocket, this, ioe);
        // Failed sockets are removed only after the transport layer has seen the failure.
        if (ioe != null) {
            serverSocket.removeSocket(this);
        }
    }

    //===============================================
    // a connection was accepted
    //
    public void onAccepted() {
        Dispatch.instance().connectionAccepted(this);
    }

    public void onAcceptedImpl() {
        getTransportLayer().onConnectionAccepted(getServerSocket(), this);
    }

    public void onClosed(boolean orderly, IOException ioe) {
        Dispatch.instance().connectionClosed(this, orderly, ioe);
    }

    public void onClosedImpl(boolean orderly, IOException ioe) {
        getServerSocket().removeSocket(this);
        // m_keepaliveTimers is non-null once any ping was sent, so abrupt closes of such
        // connections are reported as outbound failures.
        if ((!orderly) && (m_keepaliveTimers != null)) {
            notifyOutboundConnectionFailure();
        }
    }

    //===============================================
    // writer
    //
    public void send(OutboundContext send) throws IOException {
        if (isSendSafe()) {
            sendOrQueue(send);
        } else {
            queueWriteIntention(send);
        }
    }

    public void sendOrQueue(OutboundContext send) throws IOException {
        State state = m_state;
        // Sends are accepted while still connecting. INIT, CLOSING and CLOSED throw.
        if ((state == State.CONNECTED) || (state == State.CONNECTING)) {
            m_writer.sendOrQueue(send);
        } else {
            throw new IOException("connection [" + this + "] is [" + state + ']');
        }
    }

    protected void writePermitted() {
        m_writer.writePermitted();
    }

    protected boolean isQueueEmpty() {
        return m_writer.isEmpty();
    }

    //===============================================
    // invoked when a send has completed
    //
    public void sendCompleted(OutboundContext send) {
        // A failed send closes abruptly. While CLOSING, the send that empties the queue finishes
        // the close.
        if (send.isSuccess() == false) {
            safeClose(false, send.getException());
        } else if ((m_state == State.CLOSING) && isQueueEmpty()) {
            safeClose(true, null);
        }
    }

    @Override
    public void safeOnReceived(SipByteBuffer message) {
        getTransportLayer().onByteStream(this, message);
    }

    //===============================================
    // close
    //
    public void close() {
        if (!isCloseSafe()) {
            queueCloseIntention();
        } else {
            safeClose(true, null);
        }
    }

    /**
     * Repeat calls are harmless. The first call moves to CLOSING and fires onClosed once; tearDown
     * waits until queued sends drain, then happens through sendCompleted.
     */
    protected void safeClose(boolean orderly, IOException ioe) {
        if (m_state == State.CLOSED) {
            return;
        }
        if (m_state != State.CLOSING) {
            m_state = State.CLOSING;
            onClosed(orderly, null);
        }
        if (isQueueEmpty()) {
            m_state = State.CLOSED;
            tearDown();
        }
    }

    public abstract boolean isCloseSafe();

    public abstract void queueCloseIntention();

    public abstract void tearDown();

    //===============================================

    public boolean isStreamSocket() {
        return true;
    }

    public int hashCode() {
        return SocketKeyImpl.hashCode(this);
    }

    public boolean equals(Object other) {
        return SocketKeyImpl.equals(this, other);
    }

    public byte[] getKeyHost() {
        return getRemoteAddressBytes();
    }

    public int getKeyPort() {
        return getRemotePort();
    }

    /**
     * Returns true only when a full message was dispatched. Excess or incomplete bytes stay in
     * m_partialMessage; false also covers input that was only CR/LF.
     */
    public boolean onByteStream(SipByteBuffer byteBuffer) {
        // new bytes are read from the remote endpoint. if no bytes remain anywhere,
        // this is the pointer to the buffer carrying the new bytes to the parser.
        SipByteBuffer partialMessage = concat(m_partialMessage, byteBuffer);
        // no bytes at all??
        if (partialMessage == null) {
            return false;
        }
        // try to parse a message
        return isCompleteMessage(partialMessage);
    }

    // concat left with right, both of which may be null pointers.
    // if left is null then return right. if right is null, then return left.
    // if left and right are not null, then concat their bytes and return
    // left. if both are non-null, then right is recycled.
    protected static SipByteBuffer concat(
            SipByteBuffer left,
            SipByteBuffer right) {
        // Right's bytes are written starting at left's limit; left's position is then restored and
        // its limit grows by right.remaining(). Left's capacity must hold both. Example: left
        // limit 10 and 5 bytes in right gives limit 15. Right is recycled and must not be used by
        // the caller afterwards.
        SipByteBuffer result;
        if (left == null) {
            result = right == null ? null : right;
        } else if (right == null) {
            result = left;
        } else {
            left.shiftLeft();
            int lp = left.position();
            int ll = left.limit();
            int rr = right.remaining();
            int rl = ll + rr;
            left.position(ll);
            left.limit(left.capacity());
            left.put(right);
            left.position(lp);
            left.limit(rl);
            ByteBufferPool.instance().recycleSipBuffer(right);
            result = left;
        }
        return result;
    }

    //===============================================
    // checks whether byteBuffer holds a complete message and dispatches it.
    // it impacts the following values:
    // m_anchor, m_headerComplete, m_contentLength, m_messageDispatchKey, m_partialMessage
    //
    private boolean isCompleteMessage(
            SipByteBuffer byteBuffer) {
        // header section was incomplete last time we looked ...
        if (m_headerComplete == false) {
            if (byteBuffer.hasArray() == false) {
            }
            byte[] bytes = byteBuffer.array();
            // starting offset
            int offset = (m_anchor == -1) ?
                    (byteBuffer.arrayOffset() + byteBuffer.position()) : m_anchor;
            // and remaining length
            int length = byteBuffer.limit() - offset;
            // Leading CR/LF octets are treated as keepalives only before a message has started;
            // once m_anchor is set they belong to the message.
            if (m_anchor == -1) {
                // skip leading CR/LF bytes (keepalives)
                int skipped = processCrlfs(bytes, offset, length);
                if (skipped > 0) {
                    length -= skipped;
                    // Only CR/LF octets arrived. The buffer is recycled, so it must no longer be
                    // held as the partial message.
                    if (length < 1) {
                        ByteBufferPool.instance().recycleSipBuffer(byteBuffer);
                        if (m_partialMessage == byteBuffer) {
                            m_partialMessage = null;
                        }
                        return false;
                    } else {
                        offset += skipped;
                        // Advance the position past the skipped octets so they are not counted in
                        // the message length.
                        byteBuffer.position(byteBuffer.position() + skipped);
                    }
                }
            }
            if (headerSectionComplete(bytes, offset, length)) {
                m_headerComplete = true;
            } else {
                // Keep all bytes. Parsing resumes at m_anchor once more bytes are concatenated.
                m_partialMessage = byteBuffer;
                return false;
            }
        }
        //
        // we now have a full header section. if there is a content length
        // value then we wait for additional content to arrive.
        //
        int end = m_anchor - byteBuffer.arrayOffset();
        int headerLength = end - byteBuffer.position();
        int length = m_contentLength == -1 ? 0 : m_contentLength;
        int messageLength = headerLength + length;
        int remaining = byteBuffer.remaining() - messageLength;

        SipByteBuffer message;

        if (remaining < 0) {
            // we must wait for more bytes to arrive
            m_partialMessage = byteBuffer;
            return false;
        } else if (remaining == 0) {
            // our message is complete and fits exactly into the old byte buffer
            message = byteBuffer;
            m_partialMessage = null;
        } else {
            // our message is complete, but there are additional octets. get a SipByteBuffer
            // from the pool which matches the exact message length.
            message = ByteBufferPool.instance().getSipBuffer(messageLength);
            // copy the content of byteBuffer to message, limited by messageLength.
            message.put(byteBuffer, messageLength);
            message.flip();
            // move any excess bytes in byteBuffer to the start of its byte array
            byte[] bytes = byteBuffer.array();
            System.arraycopy(bytes, end + length, bytes, byteBuffer.arrayOffset(), remaining);
            // adjust the size of the bytes
            byteBuffer.position(0);
            byteBuffer.limit(remaining);

            // the excess bytes are kept for the next message
            m_partialMessage = byteBuffer;
        }

        // invoke the next layer with the SIP message
        int connectionKey = m_messageDispatchKey;
        //
        // reset all parse anchors
        m_anchor = -1;
        // connectionKey was read before this reset. Every parse field returns to "not known"
        // before onMessage runs, so the next message starts from a clean state.
        m_contentLength = -1;
        m_messageDispatchKey = -1;
        m_headerComplete = false;

        getTransportLayer().onMessage(this, message, connectionKey);

        return true;
    }

    /**
     * Skips leading CR/LF octets and reports them as a bit pattern: a leading marker bit 1, then
     * one bit per octet, with LF as 1 and CR as 0. Example: CR LF CR LF gives binary 10101 (21).
     * Returns the number of octets skipped.
     */
    private int processCrlfs(byte bytes[], int offset, int length) {
        int end = offset + length;
        int count = 1;
        int pattern = 1;
        int start = offset;
        for (; start < end; ++start) {
            int octet = bytes[start];
            if ((octet != 0x0d) && (octet != 0x0a)) {
                break;
            }
            // process the bits that we have in the current pattern and max count
            if (count > 30) {
                Dispatch.instance().crlfsReceived(this, pattern);
                pattern = 1;
                count = 1;
            }
            // LF = 1
            // CR = 0
            pattern <<= 1;
            pattern |= octet == 0x0d ? 0 : 1;
            count++;
        }
        if (pattern > 1) {
            Dispatch.instance().crlfsReceived(this, pattern);
        }
        return start - offset;
    }

    /**
     * Decodes a pattern from processCrlfs together with the count carried in m_crlfsReceived.
     * While pings are outstanding, each complete CRLF is first taken as a pong, at most one per
     * ping sent. Only when no pings are outstanding does each pair of CRLFs count as a ping.
     * Example: no pings sent and 5 CRLFs gives 2 pongs sent back and 1 CRLF kept.
     */
    public void onCrlfs(int pattern) {
        // single or double CR/LF received from far end.
        // the pattern holds at most 30 bits of information below a leading marker bit.
        if (s_log.isLoggable(Level.FINER)) {
            s_log.logp(
                    Level.FINER, s_log.getName(), "onCrlfs", "socket [" + this + ']' + " pattern [" + Integer.toBinaryString(pattern)
                            + ']');
        }
        //
        // previous count of complete CRLFs, and whether a CR is pending
        int count = m_crlfsReceived / 2;
        boolean cr = (m_crlfsReceived % 2) == 1;
        // mask to extract the current bit to process
        int mask = 1;
        for (int temp = pattern >> 1; temp != 0; temp >>= 1) {
            mask <<= 1;
        }
        for (int index = mask >> 1; index != 0; index >>= 1) {
            boolean lf = (pattern & index) != 0;
            if (lf == false) {
                // CR received
                if (cr) {
                    // two CRs in a row. we just ignore this.
                    if (s_log.isLoggable(Level.FINE)) {
                        s_log.logp(
                                Level.FINE, s_log.getName(), "onCrlfs", "two consecutive CR bytes received on [" + this + ']');
                    }
                }
                cr = true;
            } else {
                // LF received
                if (cr) {
                    // LF after preceding CR
                    count++;
                } else {
                    // two LFs in a row. we just ignore this.
                    if (s_log.isLoggable(Level.FINE)) {
                        s_log.logp(
                                Level.FINE, s_log.getName(), "onCrlfs", "two consecutive LF bytes received on [" + this + ']');
                    }
                }
                cr = false;
            }
        }
        //
        // process keepalive responses (PONGs)
        if (m_pingsSent > 0) {
            // determine the number of PONGs to accept on this count
            int numPongs = count;
            if (numPongs > m_pingsSent) {
                numPongs = m_pingsSent;
            }
            if (numPongs > 0) {
                count -= numPongs;
                m_pingsSent -= numPongs;
                onKeepalivePong(numPongs);
            }
        }
        if (m_pingsSent == 0) { // no keepalive pings in progress
            // every two CRLFs equate to one keepalive request (PING),
            // answered with a CRLF keepalive response (PONG)
            int numPings = count / 2;
            if (numPings > 0) {
                count -= 2 * numPings;
                onKeepalivePing(numPings);
            }
        }
        // Unconsumed CRLFs carry over to the next pattern. An odd value means a CR still awaits
        // its LF.
        m_crlfsReceived = 2 * count;
        if (cr) {
            // last CR is not (yet) included in CRLF counting.
            // will only be included after the next LF comes in
            m_crlfsReceived++;
        }
    }

    /**
     * Scans for the blank line that ends the header section. On success m_anchor is the array
     * index just past it. Otherwise m_anchor stays at the start of the last header line seen, so
     * the next call rescans that whole line once more bytes are appended.
     */
    private boolean headerSectionComplete(
            byte bytes[],
            int offset,
            int length) {
        int start = offset;
        int end = offset + length;
        // The first line of a message is never passed to callIdHash or SipMatcher; only lines that
        // follow a line break are.
        if (m_anchor == -1) {
            m_anchor = start;
        } else {
            // When resuming at a line start, retry that line, since it may have been cut off last
            // time. Each value stays -1 until some line yields one, and is then not recomputed.
            if (m_messageDispatchKey == -1) {
                m_messageDispatchKey = callIdHash(bytes, start, length);
            }
            if (m_contentLength == -1) {
                m_contentLength = SipMatcher.contentLength(bytes, start, length);
            }
        }
        for (int index = start; index < end; ++index) {
            int current = bytes[index];
            if ((current == 0x0d) || (current == 0x0a)) {
                // A break on the last available octet can't be classified yet, so return without
                // moving the anchor.
                if (index >= end - 1) {
                    return false;
                }
                ++index;
                int next = bytes[index];
                switch (current) {
                case 0x0a:
                    // two LFs
                    if (next == 0x0a) {
                        m_anchor = index + 1;
                        return true;
                    }
                    // 0A followed by 0D
                    if (next == 0x0d) {
                        m_anchor = index + 1;
                        return true;
                    }
                    // 0A followed by non-CRLF character
                    break;
                case 0x0d:
                    switch (next) {
                    // two CRs
                    case 0x0d:
                        m_anchor = index + 1;
                        return true;
                    case 0x0a:
                        // two CR/LF pairs?
                        if (index >= end - 1) {
                            return false;
                        }
                        next = bytes[++index];
                        break;
                    }
                    // 0D followed by 0A
                    // 0D followed by non-CRLF octet
                    break;
                }
                switch (next) {
                // line break followed by 0A
                case 0x0a:
                    m_anchor = index + 1;
                    return true;
                    // line break followed by 0D
                case 0x0d:
                    if (index >= end - 1) {
                        return false;
                    }
                    // there may or may not be another LF following; skip it if it's there
                    if (bytes[index + 1] == 0x0a) {
                        m_anchor = index + 2;
                        return true;
                    }
                    m_anchor = index + 1;
                    return true;
                default:
                    // line break followed by non-CRLF octet.
                    // a new header value begins at index
                    m_anchor = index;
                    if (m_messageDispatchKey == -1) {
                        m_messageDispatchKey = callIdHash(bytes, index, end - index);
                    }
                    if (m_contentLength == -1) {
                        m_contentLength = SipMatcher.contentLength(bytes, index, end - index);
                    }
                }
            }
        }
        // NB the caller will read more octets and call this routine again
        // after appending those octets to the remaining buffer.
        // meanwhile the anchor reflects the last safe parse position in
        // buffers
        return false;
    }

    public void onMessage(SipByteBuffer message) {
        // CR/LF bytes still pending when a message arrives stay counted; they are only logged.
        if ((m_crlfsReceived > 0) && s_log.isLoggable(Level.FINE)) {
            s_log.logp(
                    Level.FINE, s_log.getName(), "onMessage", "warning: [" + m_crlfsReceived + "] unconsumed CR/LF bytes on [" + this
                            + ']');
        }
        super.onMessage(message);
    }

    //===============================================
    // utilities
    //
    public int remaining() {
        return m_partialMessage == null ? 0 : m_partialMessage.remaining();
    }

    //===============================================
    // connection reuse
    //
    // connection was reused
    //
    public void reuse() {
        m_reused = true;
    }

    //
    // whether the connection was reused
    //
    public boolean isReused() {
        return m_reused;
    }

    public boolean isClient() {
        return m_client;
    }

    //
    // connection is in fact connected
    //
    public boolean isConnected() {
        return m_state == State.CONNECTED;
    }

    public abstract BaseStreamServerSocket getServerSocket();

    //===============================================
    // keepalive (CRLF) detection, ping and timeout.
    //
    // fire a ping
    public void sendingKeepalivePing() throws SipException {
        if (m_keepaliveTimers == null) {
            m_keepaliveTimers = new Queue<KeepaliveTimer>(2);
        }
        int timeout = getServerSocket().getProvider().getConfig().getTimerCrlfKeepalive();
        if (s_log.isLoggable(Level.FINER)) {
            s_log.logp(
                    Level.FINER, s_log.getName(), "sendingKeepalivePing", "scheduling keepalive timer [" + timeout + "] on [" + this
                            + ']');
        }
        // no timer is scheduled unless the timeout value is positive
        if (timeout > 0) {
            KeepaliveTimer kat = new KeepaliveTimer(this);
            // If the queue rejects the timer, SipException is thrown before the ping is counted.
            if (!m_keepaliveTimers.offer(kat)) {
                throw new SipException("too many [" + m_keepaliveTimers.size() + "] keepalives already pending on [" + this + ']');
            }
            FixedClock.instance(timeout).schedule(kat);
        }
        m_pingsSent++;
    }

    // respond to an arbitrary number of pings
    private void onKeepalivePing(int numPings) {
        if (s_log.isLoggable(Level.FINER)) {
            s_log.logp(
                    Level.FINER, s_log.getName(), "onKeepalivePing", "received [" + numPings + "] keepalive pings on [" + this + ']');
        }
        // Each pong is one CRLF, so two bytes per ping.
        SipByteBuffer crlfs = ByteBufferPool.instance().getSipBuffer(2 * numPings);
        for (int index = 0; index < numPings; ++index) {
            crlfs.put((byte) 0x0d);
            crlfs.put((byte) 0x0a);
        }
        crlfs.flip();
        //
        // this is used to send raw bytes to the lower protocol layer
        OutboundContext send = new OutboundContext(this, crlfs, null, null);
        try {
            // A failed pong is only logged; the connection stays as it is.
            send(send);
        } catch (IOException ioe) {
            if (s_log.isLoggable(Level.FINE)) {
                s_log.logp(Level.FINE, s_log.getName(), "onKeepalivePing", "failed responding with pong", ioe);
            }
        }
    }

    // handle an arbitrary number of pongs
    private void onKeepalivePong(int numPongs) {
        if (s_log.isLoggable(Level.FINER)) {
            s_log.logp(
                    Level.FINER, s_log.getName(), "onKeepalivePong", "received [" + numPongs + "] keepalive pongs on [" + this + ']');
        }
        // cancel the appropriate number of keepalive timers
        for (int index = 0; index < numPongs; ++index) {
            // remove the keepalive timer object
            KeepaliveTimer kat = m_keepaliveTimers.poll();
            // cancel the timer if there is one
            if (kat != null) {
                kat.cancel();
            } else {
                if (s_log.isLoggable(Level.FINE)) {
                    s_log.logp(
                            Level.FINE, s_log.getName(), "onKeepalivePong", "received more pongs than expected [" + index + ']');
                }
                break;
            }
        }
    }

    // this method is called when a pong isn't received on time
    public void onKeepaliveTimeout() {
        if (s_log.isLoggable(Level.FINE)) {
            s_log.logp(Level.FINE, s_log.getName(), "onKeepaliveTimeout", "keepalive timed out on [" + this + ']');
        }
        //
        // notify the stack user that the connection to this address failed.
        notifyOutboundConnectionFailure();
        close();
    }

    private void notifyOutboundConnectionFailure() {
        SipServerSocket ss = getServerSocket();
        SipProviderImpl spi = ss.getProvider();
        String transport = ((ListeningPoint) ss.getListeningPoint()).getTransport();
        InetAddress address = getRemoteAddress();
        // Without an InetAddress, the raw remote address bytes are turned into the host string.
        String host = address == null ? new String(getRemoteAddressBytes()) : CacheService.getHostAddress(address);
        int port = getRemotePort();
        spi.getApplicationLayer().onIoException(spi, host, port, transport);
    }

    //===============================================
    //
    // dispatch affinity of this connection
    //
    public int getSocketAffinity() {
        return m_connectionDispatchKey;
    }

    //===============================================
    //
    // utilities
    //
    public String toString() {
        SipStringBuffer buffer = new SipStringBuffer(64);
        try {
            localToString(buffer);
        } catch (Throwable e) {
            if (s_log.isLoggable(Level.FINE)) {
                s_log.logp(Level.FINE, s_log.getName(), "toString", "", e);
            }
            buffer.append("unknown");
        }
        // indicate whether this side is the emitter or receiver of the connection
        if (m_client) {
            buffer.append('-').append('>');
        } else {
            buffer.append('<').append('-');
        }
        // and the remote counterpart
        remoteToString(buffer);
        String transport = getTransport();
        buffer.append('/').append(transport);
        return buffer.toString();
    }
}
