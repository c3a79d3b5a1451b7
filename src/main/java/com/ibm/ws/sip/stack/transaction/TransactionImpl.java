/*
 * Holds the state shared by SIP client and server transactions: an id taken from the top Via
 * branch or built from RFC 2543 fields, the method, the originating request, dialog, timers and
 * the outbound context used to resend. Instances are reused: init fills them from a message, reset
 * clears them, and destroy marks them terminated, releases the outbound context and tells the
 * dialog layer. When dispatchAll is configured, most public accessors check whether the caller
 * runs on the dispatch thread for this transaction's key; if not, they hand the call to Dispatch.
 * The timeout and transport-error paths notify the dialog layer, and every termination path ends
 * in destroy. Equality and hashing use only the id and method, so a transaction can match a
 * TransactionKeyImpl.
 */
package com.ibm.ws.sip.stack.transaction;

import com.ibm.sip.ext.TransactionExt;
import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.javax.sip.TckBugs;
import com.ibm.ws.javax.sip.message.InternalMessage;
import com.ibm.ws.javax.sip.message.MessageImpl;
import com.ibm.ws.javax.sip.message.RequestImpl;
import com.ibm.ws.sip.stack.application.ApplicationLayer;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.config.CacheService;
import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.dialog.DialogImpl;
import com.ibm.ws.sip.stack.dialog.DialogLayer;
import com.ibm.ws.sip.stack.dispatch.Dispatch;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.transport.OutboundContext;
import com.ibm.ws.sip.stack.transport.SipSocket;
import com.ibm.ws.sip.stack.transport.TransportLayer;
import com.ibm.ws.sip.stack.util.SipStringBuffer;
import com.ibm.ws.sip.stack.util.StringUtils;

import java.net.InetAddress;
import java.util.logging.Level;

import javax.sip.ObjectInUseException;
import javax.sip.SipException;
import javax.sip.TransactionState;

public abstract class TransactionImpl implements TransactionExt, TransactionKey {
   
    private static final long serialVersionUID = 4064807945384865307L;
    /**
     * Null until a subclass calls setState; getNumericState reports null as -1.
     */
    private TransactionState m_state;
    /**
     * Reused buffer with an initial capacity of 256, emptied with setLength(0) rather than
     * reallocated. It holds either the RFC 3261 branch or the RFC 2543 concatenated id, and
     * together with m_method it drives hashCode and equals.
     */
    private final SipStringBuffer m_transactionId;
    private String m_method;
    private RequestImpl m_request;
    /**
     * Copied from the top Via of the request passed to setRequest, so it stays null for a
     * transaction built from a response until a request is set.
     */
    private String m_branchId;
    private DialogImpl m_dialog;
    private Object m_applicationData;
    /**
     * The three timer fields start at -1 in the constructor, reset and init; this class only
     * stores and returns them.
     */
    private int m_retransmitTimer;
    private int m_maxRetransmitTimer;
    private int m_timeoutTimer;
    private SipProviderImpl m_provider=null;
    private OutboundContext m_outboundContext;
    /**
     * Thread affinity computed from the message in init; -1 before init. Every dispatch-routed
     * accessor compares the current thread against it.
     */
    private int m_dispatchKey;
    /**
     * Fallback used by isTransportReliable only while there is no outbound context.
     */
    private boolean m_reliableTransport;
    /**
     * true if we've been requested to report retransmission events
     */
    private boolean m_retransmissionEventsEnabled;

    /**
     * logger for this class
     */
    private final static java.util.logging.Logger s_log =
            Logger.getLogger(TransactionImpl.class);

    /**
     * m_provider keeps its null initializer and m_retransmissionEventsEnabled defaults to false;
     * init must run before any method that walks the layer chain through the provider.
     */
    protected TransactionImpl() {
        m_state = null;
        m_transactionId = new SipStringBuffer(256);
        m_method = null;
        m_dispatchKey = -1;
        m_request = null;
        m_branchId = null;
        m_dialog = null;
        m_applicationData = null;
        m_retransmitTimer = -1;
        m_maxRetransmitTimer = -1;
        m_timeoutTimer = -1;
        m_outboundContext = null;
        m_reliableTransport = false;
    }

    /**
     * Returns the fields to the constructor's values and also drops the provider, so layer lookups
     * need a later init.
     */
    protected void reset() {
        m_state = null;
        m_provider = null;
        m_transactionId.setLength(0);
        m_method = null;
        m_dispatchKey = -1;
        m_request = null;
        m_branchId = null;
        m_dialog = null;
        m_applicationData = null;
        m_retransmitTimer = -1;
        m_maxRetransmitTimer = -1;
        m_timeoutTimer = -1;
        m_outboundContext = null;
        m_reliableTransport = false;
    }

    /**
     * Initializes this transaction with a message.
     * @param provider the provider
     * @param message the message
     */
    void init(SipProviderImpl provider, InternalMessage message) {
        m_state = null;
        m_provider = provider;
        // The buffer may still hold a previous transaction's id, so it is emptied before either
        // branch appends to it.
        m_transactionId.setLength(0);
        CharSequence branch = message.getTopViaBranch();
        // For example, a branch of "z9hG4bKabc" starts with the RFC 3261 cookie and becomes the id
        // as is; a null branch or one without the cookie falls back to the RFC 2543 field
        // concatenation.
        if (TransactionLayer.isRfc3261branch(branch)) {
            m_transactionId.append(branch);
        }
        else {
            TransactionLayer.append2543TransactionId(m_transactionId, message);
        }
        m_method = message.getMethod();
        // Set before setRequest and before any accessor can run, since the dispatch checks read
        // it.
        m_dispatchKey = Dispatch.getThreadAffinity(message);
        m_request = null;
        m_branchId = null;
        m_dialog = null;
        m_applicationData = null;
        m_retransmitTimer = -1;
        m_maxRetransmitTimer = -1;
        m_timeoutTimer = -1;
        m_outboundContext = null;
        // equalsIgnoreCase makes "udp" and "UDP" both unreliable, while "TCP" or "TLS" give true.
        m_reliableTransport = !message.getViaTransport().equalsIgnoreCase("UDP");
        // Only requests set m_request and m_branchId here; for a response both stay null, so
        // getBranchId would throw.
        if (message instanceof RequestImpl) {
            setRequest((RequestImpl) message);
        }
    }

    protected void setOutboundContext(OutboundContext outboundContext) {
        m_outboundContext = outboundContext;
    }

    protected OutboundContext getOutboundContext() {
        return m_outboundContext;
    }

    protected void setState(TransactionState state) {
        m_state = state;
    }

    /**
     * When dispatchAll is on and the caller is not on this transaction's dispatch thread, the
     * value comes from Dispatch.transactionGetState instead of the field; the accessors below
     * follow the same pattern.
     */
    public TransactionState getState() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && !dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetState(this);
        }
        return m_state;
    }

    /**
     * Example: a null state gives -1; otherwise the TransactionState's own integer value is
     * returned.
     */
    protected int getNumericState() {
        return (m_state == null) ? -1 : m_state.getValue();
    }

    public void setRetransmitTimer(int ms)
        throws UnsupportedOperationException {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && !dispatch.isDispatchThread(m_dispatchKey)) {
            // Returns right after handing off so the field is not also written from the calling
            // thread.
            dispatch.transactionSetRetransmitTimer(this, ms);
            return;
        }

        m_retransmitTimer = ms;
    }

    public int getRetransmitTimer()
        throws UnsupportedOperationException {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && !dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetRetransmitTimer(this);
        }
        return m_retransmitTimer;
    }

    public void setMaxRetransmitTimer(int ms) {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && !dispatch.isDispatchThread(m_dispatchKey)) {
            dispatch.transactionSetMaxRetransmitTimer(this, ms);
            return;
        }
        m_maxRetransmitTimer = ms;
    }

    public int getMaxRetransmitTimer() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && !dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetMaxRetransmitTimer(this);
        }
        return m_maxRetransmitTimer;
    }

    public void setTimeoutTimer(int ms) {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && !dispatch.isDispatchThread(m_dispatchKey)) {
            dispatch.transactionSetTimeoutTimer(this, ms);
            return;
        }
        m_timeoutTimer = ms;
    }

    public int getTimeoutTimer() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && !dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetTimeoutTimer(this);
        }
        return m_timeoutTimer;
    }

    public RequestImpl getRequest() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && ! dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetRequest(this);
        }
        else {
            return m_request;
        }
    }

    /**
     * Final so subclasses cannot skip the checks; a request without a Via is refused because the
     * branch id is read from its top Via.
     */
    public final void setRequest(RequestImpl request) {
        if (request == null) {
            throw new IllegalArgumentException("null request");
        }
        if (request.hasVia() == false) {
            throw new IllegalArgumentException("request with no Via header");
        }
        m_request = request;
        m_branchId = m_request.getTopViaBranch();
    }

    /**
     * Converts a message to jain and sets it as the request that created this
     * transaction.
     * @param message the request
     * @return the converted jain-sip request
     */
    public RequestImpl convertAndSetRequest(InternalMessage message) {
        // Returns the existing request without inspecting the new message, so later calls never
        // replace it.
        if (m_request != null) {
            return m_request;
        }
        if (message.isRequest() == false) {
            throw new IllegalArgumentException("response does not create a transaction");
        }
        if (message.isAck()) {
            throw new IllegalArgumentException("ACK request does not create a transaction");
        }
        // The conversion result is checked because toJain returns a MessageImpl, which need not be
        // a RequestImpl.
        MessageImpl mess = message.toJain();
        if ((mess instanceof RequestImpl) == false) {
            throw new IllegalArgumentException("expected ["
                    + RequestImpl.class.getName() + "] but got ["
                    + mess.getClass().getName() + ']');
        }
        RequestImpl request = (RequestImpl) mess;
        setRequest(request);
        return request;
    }

    /**
     * Drops only the request when the configuration asks for it; m_branchId stays, so getBranchId
     * keeps working afterwards.
     */
    protected void invalidateRequest() {
        if (getConfig().invalidateTransactionRequest()) {
            m_request = null;
        }
    }

    /**
     * Returns the live id buffer, not a copy, and is not routed through Dispatch; callers must not
     * modify it.
     */
    CharSequence getInternalBranchId() {
        return m_transactionId;
    }

    public String getBranchId() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && ! dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetBranchId(this);
        }
        if (m_branchId == null) {
            throw new IllegalStateException("no request");
        }
        return m_branchId;
    }

    /**
     * Not routed through Dispatch; the method is set once in init and cleared only by reset.
     */
    public String getMethod() {
        return m_method;
    }

    /**
     * One-shot: any second call throws, even with the same dialog, while a null dialog is accepted
     * when none is set yet.
     */
    public void setDialog(DialogImpl dialog) {
        if (m_dialog != null) {
            throw new IllegalStateException("transaction ["
                    + this + "] already associated with dialog [" + m_dialog
                    + "] cannot change to [" + dialog + ']');
        }
        m_dialog = dialog;
    }

    public DialogImpl getDialog() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && ! dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetDialog(this);
        }
        
        return m_dialog;
    }

    public void setApplicationData(Object applicationData) {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && ! dispatch.isDispatchThread(m_dispatchKey)) {
            dispatch.transactionSetApplicationData(this, applicationData);
            return;
        }
        m_applicationData = applicationData;
    }

    public Object getApplicationData() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && ! dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.transactionGetApplicationData(this);
        }
        return m_applicationData;
    }

    /**
     * The state becomes TERMINATED first, then the outbound context drops its reference to this
     * transaction and recycles its buffer, and only then is the dialog layer told.
     */
    protected void destroy() {
        setState(TransactionState.TERMINATED);
        if (m_outboundContext != null) {
            m_outboundContext.unreferenceTransaction();
            m_outboundContext.recycleBuffer();
        }
        getDialogLayer().onTransactionTerminated(this);
    }

    protected abstract void recycle();

    /**
     * Called by the application to terminate the transaction.
     * @throws ObjectInUseException if the transaction is associated with a dialog
     */
    public void terminate() throws ObjectInUseException {
        // Hands the call to Dispatch rather than calling terminateImpl directly.
        Dispatch.instance().transactionTerminate(this);
    }
    
    /**
     * Terminates the transaction.
     * @throws ObjectInUseException if the transaction is associated with a dialog
     */
    public void terminateImpl() throws ObjectInUseException {
        // The dialog check is skipped when TckBugs.enabled() is true, so termination proceeds even
        // with a dialog attached.
        if (m_dialog != null && !TckBugs.enabled()) {
        	throw new ObjectInUseException("transaction [" + this
                    + "] is associated with a dialog [" + m_dialog + ']');
        }
        destroy();
    }

    /**
     * Terminates the transaction after the termination timer fires.
     */
    protected final void onTerminated() {
        destroy();
    }

    /**
     * Notifies that a transaction timed out. The <code>DialogLayer</code> is
     * called, not the <code>ApplicationLayer</code>.
     */
    protected final void onTimeout() {
        // The dialog layer is notified before destroy, while the state is not yet TERMINATED.
        getDialogLayer().onTimeout(this);
        destroy();
    }

    /**
     * Called when an IOException occurs during socket read or write.
     */
    protected final void onTransportError() {
        // These defaults reach the dialog layer unchanged when there is no outbound context or no
        // request: null address, port -1 and null transport.
        String ipAddress = null;
        int port = -1;
        String transport = null;
        if (m_outboundContext != null) {
            SipSocket socket = m_outboundContext.getSocket();
            // Despite the variable name, this is the socket's remote address, paired with the
            // remote port below.
            InetAddress local = socket.getRemoteAddress();
            if (local != null) {
                ipAddress = CacheService.getHostAddress(local);
            }
            port = socket.getRemotePort();
        }
        if (m_request != null) {
            transport = m_request.getViaTransport();
        }
        getDialogLayer().onIoException(this, ipAddress, port, transport);
        destroy();
    }

    /**
     * Gives the transaction a chance to process a message received by
     * <code>TransactionLayer</code>. Not all messages must be processed; the
     * implementation must decide which messages are processed.
     * @param socket the socket on which this message was received
     * @param message the message
     * @param fromWire <i>true</i>: message arrived from network; <i>false</i>:
     * message arrived from the application
     */
    public abstract void messageReceived(SipSocket socket,
            InternalMessage message, boolean fromWire);

    protected void logMessageReceived(InternalMessage message) {
        // The message summary and string are built only when FINER is enabled.
        if (s_log.isLoggable(Level.FINER)) {
            s_log.logp(Level.FINER, s_log.getName(),
                    "logMessageReceived", "transaction [" + this
                    + "] received [" + message.summary() + ']');
        }
    }

    protected void logMessageSending(InternalMessage message) {
        if (s_log.isLoggable(Level.FINER)) {
            s_log.logp(Level.FINER, s_log.getName(),
                    "logMessageSending", "transaction [" + this
                    + "] sending [" + message.summary() + ']');
        }
    }

    public void messageSent(OutboundContext outboundContext) {
        SipByteBuffer buffer = outboundContext.getBuffer();
        // After a full write, position equals limit; flip then sets position to 0 and keeps the
        // limit, so the same bytes can be resent. Example: limit 512, position 512 becomes
        // position 0, limit 512.
        if (buffer != null && buffer.position() == buffer.limit()) {
            buffer.flip();
        }
    }

    /**
     * Passes the message up with this transaction and its provider, so the dialog layer can tie it
     * to this transaction.
     */
    void notifyTU(SipSocket socket, InternalMessage message) {
        DialogLayer dialogLayer = getDialogLayer();
        dialogLayer.onMessage(m_provider, socket, message, this);
    }
    
    /**
     * Get the SipProviderImpl associated with this transaction, if any
     */
    public SipProviderImpl getProvider(){
    	return m_provider;
    }

    /**
     * Returns the transport layer for this stack instance.
     */
    protected TransportLayer getTransportLayer() {
        // The layer getters chain provider, transport, transaction, dialog and application layers;
        // each needs a non-null m_provider.
        return m_provider.getTransportLayer();
    }

    /**
     * Returns the transaction layer for this stack instance.
     */
    protected TransactionLayer getTransactionLayer() {
        return getTransportLayer().getTransactionLayer();
    }

    /**
     * Returns the dialog layer for this stack instance.
     */
    protected DialogLayer getDialogLayer() {
        return getTransactionLayer().getDialogLayer();
    }

    /**
     * Returns the application layer for this stack instance.
     */
    protected ApplicationLayer getApplicationLayer() {
        return getDialogLayer().getApplicationLayer();
    }

    /**
     * Called when a transport error occurs during a read or write
     * on this transaction.
     * @param e the exception
     */
    public void notifyIoException(Exception e) {
        getApplicationLayer().onIoException(this, e);
    }

    /**
     * Once an outbound context exists, its socket's stream-ness decides reliability instead of the
     * Via transport recorded in init.
     */
    protected boolean isTransportReliable() {
        OutboundContext outboundContext = getOutboundContext();
        if (outboundContext == null) {
            return m_reliableTransport;
        }
        else {
            return outboundContext.getSocket().isStreamSocket();
        }
    }

    protected void retransmit() {
        OutboundContext outboundContext = m_outboundContext;
        // With no outbound context nothing has been sent yet, so there is nothing to resend.
        if (outboundContext == null) {
            // no message to retransmit
            return;
        }
        if (outboundContext.inProgress()) {
            // there's already a retransmission in progress
            return;
        }
        if (s_log.isLoggable(Level.FINER)) {
            s_log.logp(Level.FINER, s_log.getName(), "retransmit",
                    "resending last message from [" + this + ']');
        }
        TransportLayer transport = getTransportLayer();
        try {
            // A send failure is logged at FINE and swallowed, and onRetransmission below still
            // runs.
            transport.sendMessage(outboundContext);
        }
        catch (SipException e) {
            if (s_log.isLoggable(Level.FINE)) {
                s_log.logp(Level.FINE, s_log.getName(), "retransmit",
                        "send error", e);
            }
        }
        // isClient is the inverse of isServer, so a client transaction reports a resent request
        // and a server transaction a resent response.
        onRetransmission(!isServer());
    }

    public void enableRetransmissionEvents() {
        // Set once and never cleared in this class.
        m_retransmissionEventsEnabled = true;
    }

    protected boolean retransmissionEventsEnabled() {
        return m_retransmissionEventsEnabled;
    }

    /**
     * Called after a request or a response is retransmitted
     * @param isClient if true the transaction is sending a request 
     * if false then a response
     */
    protected void onRetransmission(boolean isClient) {
        // Application layer events are raised only after enableRetransmissionEvents was called.
        if (retransmissionEventsEnabled()) {
            getApplicationLayer().onRetransmissionEvent(this, isClient);
        }
    }

    /**
     * @return the dispatch key
     */
    public int getDispatchKey() {
        return m_dispatchKey;
    }

    public abstract boolean isServer();
    
    public abstract TransactionWrapper getWrapper();

    protected Configuration getConfig() {
        return m_provider.getConfig();
    }

    public int hashCode() {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && ! dispatch.isDispatchThread(m_dispatchKey)) {
            return dispatch.objectHashCode(this);
        }

        // XOR of the id and method hashes uses the same two fields as equals, so equal objects
        // hash alike.
        return StringUtils.hashCode(m_transactionId)
                ^ StringUtils.hashCode(m_method);
    }

    public boolean equals(Object obj) {
        Dispatch dispatch = Dispatch.instance();
        if (Configuration.dispatchAll() && ! dispatch.isDispatchThread()) {
            return dispatch.objectEquals(this, obj);
        }

        // Identity comes first, then a TransactionKeyImpl match, then a TransactionImpl match; any
        // other type is unequal.
        if (obj == this) {
            return true;
        }
        else if (obj instanceof TransactionKeyImpl) {
            return equals((TransactionKeyImpl) obj);

        }
        else if (obj instanceof TransactionImpl) {
            return equals((TransactionImpl) obj);
        }
        else {
            return false;
        }
    }

    /**
     * Both the id and the method must match by content through StringUtils.equals; a differing
     * method alone makes them unequal.
     */
    protected boolean equals(TransactionKeyImpl key) {
        CharSequence keyTid = key.getTransactionId();
        if (!StringUtils.equals(m_transactionId, keyTid)) {
            return false;
        }
        String keyMethod = key.getMethod();
        if (!StringUtils.equals(m_method, keyMethod)) {
            return false;
        }
        return true;
    }

    protected boolean equals(TransactionImpl tran) {
        if (!StringUtils.equals(m_transactionId, tran.m_transactionId)) {
            return false;
        }
        if (!StringUtils.equals(m_method, tran.m_method)) {
            return false;
        }
        return true;
    }
}
