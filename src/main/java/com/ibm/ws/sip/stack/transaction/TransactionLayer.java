package com.ibm.ws.sip.stack.transaction;

import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.javax.sip.message.InternalMessage;
import com.ibm.ws.javax.sip.message.RequestImpl;
import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.dialog.DialogLayer;
import com.ibm.ws.sip.stack.dispatch.Dispatch;
import com.ibm.ws.sip.stack.transport.SipSocket;
import com.ibm.ws.sip.stack.transport.TransportLayer;
import com.ibm.ws.sip.stack.util.SipAppendable;

import javax.sip.TransactionAlreadyExistsException;

/**
 * Handles transactions.
 */
public class TransactionLayer {
    /**
     * transport layer. needed to access the configuration.
     */
    private final TransportLayer m_transportLayer;

    /**
     * dialog layer notified when a message is received
     * that does not match a transaction.
     */
    private final DialogLayer m_dialogLayer;

    /**
     * stores transactions.
     */
    private final TransactionManager m_transactionManager;
    
    /**
     * creates the transaction layer. 
     * @param transportLayer the transport layer for this stack
     */
    public TransactionLayer(TransportLayer transportLayer) {
        m_transportLayer = transportLayer;
        m_dialogLayer = new DialogLayer(this);
        // One global manager is used when dispatching is off or there are zero dispatch threads.
        // Otherwise there is one manager per dispatch thread.
        m_transactionManager = isGlobalTransactionManager() ?
                new TransactionManagerGlobal(getConfig()) :
                new TransactionManagerPerDispatch();
    }

    /**
     * Tests if all transactions must be handled by a single
     * global transaction manager.
     * @return <i>true</i> if there is only one transaction manager
     */
    public final boolean isGlobalTransactionManager() {
        return Configuration.dispatchNone()
                || (Configuration.getNumberOfDispatchThreads() == 0);
    }

    /**
     * Looks up a transaction that matches a message. If a transaction was
     * found, the transaction receives the message from the network in its
     * <code>messageReceived</code> method; otherwise the message goes to the
     * dialog layer.
     * @param message the message
     * @param socket the socket on which it was received
     */
    public void onMessage(SipSocket socket, InternalMessage message) {
        TransactionImpl transaction;
        if (message.isRequest()) {
            // RFC 3261 branches and RFC 2543 keys are looked up in separate server tables.
            boolean rfc3261 = isRfc3261branch(message.getTopViaBranch());
            transaction = rfc3261
                    ? m_transactionManager.getServerTransaction(message)
                    : m_transactionManager.getOldServerTransaction(message);
            // Automatic server transactions are created only when the configuration allows them.
            // ACK, identified by its CSeq method, never gets one.
            if (transaction == null
                    && getConfig().getAutomaticTransactionSupport()
                    && !message.getCSeqMethod().equals("ACK")) {
                SipProviderImpl provider = socket.getServerSocket().getProvider();                
                transaction = m_transactionManager.createServerTransaction(provider, message,
                        socket, rfc3261);
            }
        }
        else { // Response
            transaction = m_transactionManager.getClientTransaction(message);
        }
        // Unmatched messages go to the dialog layer with a null transaction. This includes
        // responses with no client transaction and an ACK with no server transaction.
        if (transaction == null) {
            //getSipProvider
            SipProviderImpl provider = socket.getServerSocket().getProvider();
            m_dialogLayer.onMessage(provider, socket, message, transaction);
        }
        else {
            transaction.messageReceived(socket, message, true);
        }
    }

    /**
     * Creates a new client transaction.
     * @param request the request
     * @return the new client transaction
     * @throws IllegalArgumentException if a transaction already exists
     * for this request, that is, the message was already sent outbound with a
     * transaction
     */
    public ClientTransactionImpl createClientTransaction(
            SipProviderImpl provider,
            RequestImpl request) {
        // A client transaction with the same key blocks creation instead of being reused.
        ClientTransactionImpl exists =
                m_transactionManager.getClientTransaction(request);
        if (exists != null) {
            throw new IllegalArgumentException(
                    "will not create transaction for ["
                    + request.summary()
                    + "] because it conflicts with existing transaction ["
                    + exists + "] by the same key ["
                    + exists.getInternalBranchId() + ']');
        }
        return m_transactionManager.createClientTransaction(provider, request);
    }

    /**
     * Creates a server transaction given a request.
     * @param request the request
     * @param provider SipProvider 
     * @return the server transaction
     * @throws javax.sip.TransactionAlreadyExistsException if the server
     * transaction already exists
     */
    public ServerTransactionImpl createServerTransaction(
    		SipProviderImpl provider,
            InternalMessage request, boolean fromWire)
            throws TransactionAlreadyExistsException {
        ServerTransactionImpl exists;
        boolean rfc3261branch = isRfc3261branch(request.getTopViaBranch());
        if (rfc3261branch) {
            exists = m_transactionManager.getServerTransaction(request);
        }
        else {
            exists = m_transactionManager.getOldServerTransaction(request);
        }
        // An existing match causes a throw here, while onMessage would route to it.
        if (exists != null) {
            throw new TransactionAlreadyExistsException("already exists [" +
                    exists + ']');
        }
        return createServerTransaction(provider, request, null, rfc3261branch, fromWire);
    }

    /**
     * Creates a server transaction given a request.
     * @param request the request
     * @param socket the socket. sometimes this is known before the request is
     * received, sometimes it is not known until the request is received.
     * @param rfc3261 optional hint if this is an rfc3261 branch or not
     * @param provider SipProvider 
     * @return the server transaction
     */
    public ServerTransactionImpl createServerTransaction(
    		SipProviderImpl provider,
            InternalMessage request, SipSocket socket, Boolean rfc3261,
            boolean fromWire) {
        boolean rfc3261branch;
        // A null hint means the branch type is worked out from the top Via branch.
        if (rfc3261 == null) {
            rfc3261branch = isRfc3261branch(request.getTopViaBranch());
        }
        else {
            rfc3261branch = rfc3261;
        }
        ServerTransactionImpl transaction =
                m_transactionManager.createServerTransaction(provider, request, socket,
                        rfc3261branch);
        // The new transaction processes its creating request before it is returned.
        transaction.messageReceived(socket, request, fromWire);
        return transaction;
    }

    /**
     * Removes a client transaction.
     */
    boolean removeClientTransaction(ClientTransactionImpl transaction) {
        return m_transactionManager.removeClientTransaction(transaction);
    }

    /**
     * Removes a server transaction.
     */
    boolean removeServerTransaction(ServerTransactionImpl transaction) {
        // The table is chosen again from the internal id. For RFC 3261 that id is the branch
        // itself, so it still starts with the cookie.
        boolean rfc3261branch = isRfc3261branch(
                transaction.getInternalBranchId());
        return m_transactionManager.removeServerTransaction(transaction,
                rfc3261branch);
    }

    /**
     * rfc 3261 "magic cookie" = "z9hG4bK"
     */
    private final static char[] MAGIC_COOKIE = {
        'z', '9', 'h', 'G', '4', 'b', 'K' };

    /**
     * Tests if a branch string is an RFC 3261 branch string - its transaction
     * identifier starts with a magic cookie.
     * @param branch the branch string
     * @return <i>true</i> for rfc 3261, <i>false</i> for rfc 2543
     */
    public static boolean isRfc3261branch(CharSequence branch) {
        // The comparison is case-sensitive, so "Z9HG4BK1" is not RFC 3261. Null branches and
        // branches shorter than seven characters count as RFC 2543.
        return ((branch != null)
                && (branch.length() >= MAGIC_COOKIE.length)
                && (branch.charAt(0) == MAGIC_COOKIE[0])
                && (branch.charAt(1) == MAGIC_COOKIE[1])
                && (branch.charAt(2) == MAGIC_COOKIE[2])
                && (branch.charAt(3) == MAGIC_COOKIE[3])
                && (branch.charAt(4) == MAGIC_COOKIE[4])
                && (branch.charAt(5) == MAGIC_COOKIE[5])
                && (branch.charAt(6) == MAGIC_COOKIE[6]));
    }

    /**
     * Appends the concatenated string that uniquely identifies a transaction
     * according to RFC 2543.
     * <pre>
     *  -&gt; Request-URI
     *  -&gt; From tag
     *  -&gt; Call-ID
     *  -&gt; CSeq number
     *  -&gt; top Via value
     *  -&gt; To tag (not for ACK)
     *  -&gt; CSeq method (not for ACK)
     * </pre>
     * @param str the string to append to
     * @param request the request
     */
    public static void append2543TransactionId(SipAppendable str,
            InternalMessage request) {
        // RURI
        request.writeRequestUri(str);
        // Every field ends with CRLF, even when it is empty, so fields cannot run together. A From
        // tag "ab" with Call-ID "c" differs from "a" with "bc".
        str.append('\r').append('\n');
        // From tag
        CharSequence fromTag = request.getFromTag();
        // A missing From tag leaves an empty line, keeping the following fields in fixed
        // positions.
        if (fromTag != null) {
            str.append(fromTag);
        }
        str.append('\r').append('\n');
        // Call-ID
        str.append(request.getCallId()); // not null
        str.append('\r').append('\n');
        // CSeq number
        str.append(request.getCSeqNumber()); // not null
        str.append('\r').append('\n');
        // top Via value
        request.writeTopViaValue(str); // not null
        str.append('\r').append('\n');
        // To tag and CSeq method
        if (request.getMethod().equals("ACK") == false) {
            // To tag
            CharSequence toTag = request.getToTag();
            if (toTag != null) {
                str.append(toTag);
            }
            str.append('\r').append('\n');
            // CSeq method
            str.append(request.getCSeqMethod()); // not null
            str.append('\r').append('\n');
        }
        else {
            // a single empty line for ACK
            str.append('\r').append('\n');
        }
    }

    /**
     * Looks for a cached server transaction that matches a request that
     * must be merged.
     * @return the cached transaction or <code>null</code>
     */
    public ServerTransactionImpl getServerTransactionByMergedRequestKey(InternalMessage request) {
            return m_transactionManager.getServerTransactionByMergedRequestKey(request);
    }

    /**
     * Gets the cancelled Invite server transaction that matches the CANCEL
     * request.
     * @param cancelRequest the cancel request
     * @return the transaction or <code>null</code> if none
     */
    public ServerTransactionImpl getCancelledInviteServerTransaction(
            InternalMessage cancelRequest) {
        ServerTransactionImpl transaction;
        // A CANCEL is matched in the same table kind as the INVITE, chosen by the CANCEL's own
        // branch type.
        if (isRfc3261branch(cancelRequest.getTopViaBranch())) {
            transaction =
                    m_transactionManager.getCancelledInviteServerTransaction(
                            cancelRequest);
        }
        else {
            transaction =
                    m_transactionManager.getOldCancelledInviteServerTransaction(
                            cancelRequest);
        }
        return transaction;
    }

    /**
     * Starts the transaction layer.
     */
    public void start() {
        m_dialogLayer.start();
    }

    /**
     * Stops the transaction layer and destroys its transactions
     */
    public void stop() {
        // Transactions are destroyed before the dialog layer stops, because destroy notifies the
        // dialog layer.
        destroyTransactionsInAllDispatchThreads();
        m_dialogLayer.stop();
    }

    private void destroyTransactionsInAllDispatchThreads() {
        // Each dispatch thread destroys the transactions it owns.
        Dispatch.instance().transactionLayerDestroyTransactions(
                        this);
    }

    /**
     * Called on stop.
     * Destroy the transactions completely.
     */
    public void destroyTransactions() {        
        // Destroy client transactions
        ClientTransactionImpl[] clientTransactions = m_transactionManager
                .getClientTransactions();
        for (ClientTransactionImpl transaction : clientTransactions) {
            transaction.destroy();
        }
        
        // Destroy server transactions
        ServerTransactionImpl[] serverTransactions = m_transactionManager.getServerTransactions();
        for (ServerTransactionImpl transaction : serverTransactions) {
            transaction.destroy();
        }
        
        ServerTransactionImpl[] oldServerTransactions = m_transactionManager.getOldServerTransactions();
        for (ServerTransactionImpl transaction : oldServerTransactions) {
            transaction.destroy();
        }
        
    }

    /**
     * Gets the stack config
     */
    public Configuration getConfig() {
        return m_transportLayer.getConfig();
    }

    /**
     * Gets the dialog layer
     */
    public DialogLayer getDialogLayer() {
        return m_dialogLayer;
    }

    /**
     * Gets the transport layer
     */
    public TransportLayer getTransportLayer() {
        return m_transportLayer;
    }
}
