/*
 * Creates a client transaction for a captured request through the provider when execute() runs.
 * Either the transaction or a TransactionUnavailableException ends up stored, never both, and the
 * caller reads one of the two getters after execute. The affinity is derived from the request, so
 * the call is tied to a specific thread rather than left free like the plain getters.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.javax.sip.message.RequestImpl;
import com.ibm.ws.sip.stack.dispatch.Dispatch;

import javax.sip.ClientTransaction;
import javax.sip.TransactionUnavailableException;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#getNewClientTransactionImpl(com.ibm.ws.javax.sip.message.RequestImpl)
 * @see javax.sip.TransactionUnavailableException
 */
public class ProviderGetNewClientTransactionMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private final RequestImpl m_request;
    
    private ClientTransaction m_clientTransaction;
    
    private TransactionUnavailableException m_transactionUnavailableException;
    
    public ProviderGetNewClientTransactionMethod(SipProviderImpl provider, RequestImpl request) {
        m_provider = provider;
        m_request = request;
        m_clientTransaction = null;
        m_transactionUnavailableException = null;
    }
    
    @Override
    public void execute() {
        try {
            // If the call throws, the assignment never happens and m_clientTransaction keeps its
            // constructor null.
            m_clientTransaction = m_provider.getNewClientTransactionImpl(m_request);
        } catch (TransactionUnavailableException e) {
            m_transactionUnavailableException = e;
        }
    }
    
    public ClientTransaction getClientTransaction() {
        return m_clientTransaction;
    }
    
    public TransactionUnavailableException getTransactionUnavailableException() {
        return m_transactionUnavailableException;
    }

    /**
     * m_request must already be set and usable here, since Dispatch.getThreadAffinity reads it
     * before execute runs.
     */
    @Override
    public int getAffinity() {
        // Thread that will send this request.
        return Dispatch.getThreadAffinity(m_request);
    }

}
