/*
 * Creates a server transaction for a captured request through the provider when execute() runs.
 * The getNewServerTransactionImpl call has two checked failure modes, and each is kept in its own
 * field beside the transaction result. After execute, exactly one of the three getters is non-null
 * if the call returned a non-null transaction or threw one of those two exceptions. The thread
 * affinity comes from the request via Dispatch, the same way ProviderGetNewClientTransactionMethod
 * computes it.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.javax.sip.message.RequestImpl;
import com.ibm.ws.sip.stack.dispatch.Dispatch;

import javax.sip.ServerTransaction;
import javax.sip.TransactionAlreadyExistsException;
import javax.sip.TransactionUnavailableException;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#getNewServerTransactionImpl(com.ibm.ws.javax.sip.message.RequestImpl)
 * @see javax.sip.TransactionAlreadyExistsException
 * @see javax.sip.TransactionUnavailableException
 */
public class ProviderGetNewServerTransactionMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private final RequestImpl m_request;
    
    private ServerTransaction m_serverTransaction;
    
    /**
     * Set only when the provider reports that a transaction already exists for this request.
     */
    private TransactionAlreadyExistsException m_transactionAlreadyExistsException;
    
    /**
     * Set only when the provider cannot supply a transaction; its source differs from the
     * already-exists case above.
     */
    private TransactionUnavailableException m_transactionUnavailableException;
    
    public ProviderGetNewServerTransactionMethod(SipProviderImpl provider, RequestImpl request) {
        m_provider = provider;
        m_request = request;
        m_serverTransaction = null;
        m_transactionAlreadyExistsException = null;
        m_transactionUnavailableException = null;
    }
    
    @Override
    public void execute() {
        try {
            // The catches run in order, but a single thrown exception matches only its own type,
            // so at most one field is filled.
            m_serverTransaction = m_provider.getNewServerTransactionImpl(m_request);
        } catch (TransactionAlreadyExistsException e) {
            m_transactionAlreadyExistsException = e;
        } catch (TransactionUnavailableException e) {
            m_transactionUnavailableException = e;
        }
    }
    
    public ServerTransaction getServerTransaction() {
        return m_serverTransaction;
    }
    
    public TransactionAlreadyExistsException getTransactionAlreadyExistsException() {
        return m_transactionAlreadyExistsException;
    }
    
    public TransactionUnavailableException getTransactionUnavailableException() {
        return m_transactionUnavailableException;
    }

    /**
     * Computed from the request before execute runs, so m_request must be non-null and ready for
     * Dispatch to read.
     */
    @Override
    public int getAffinity() {
        // The thread to handle the associated new transaction.
        return Dispatch.getThreadAffinity(m_request);
    }

}
