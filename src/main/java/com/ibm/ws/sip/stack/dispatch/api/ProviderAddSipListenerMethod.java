/*
 * Registers a SIP listener on a captured provider when execute() runs. A TooManyListenersException
 * from addSipListenerImpl is caught and kept for getTooManyListenersException, which returns null
 * when the listener was added. The affinity of 0 matches ProviderAddListeningPointMethod, grouping
 * the provider configuration calls on one thread index.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.SipProviderImpl;

import java.util.TooManyListenersException;

import javax.sip.SipListener;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#addSipListenerImpl(javax.sip.SipListener)
 * @see java.util.TooManyListenersException
 */
public class ProviderAddSipListenerMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private final SipListener m_listener;
    
    private TooManyListenersException m_tooManyListenersException;
    
    public ProviderAddSipListenerMethod(SipProviderImpl provider, SipListener listener) {
        m_provider = provider;
        m_listener = listener;
        m_tooManyListenersException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_provider.addSipListenerImpl(m_listener);
        } catch (TooManyListenersException e) {
            // Stored because execute() declares no checked exception; the caller must inspect it
            // after execute.
            m_tooManyListenersException = e;
        }
    }
    
    public TooManyListenersException getTooManyListenersException() {
        return m_tooManyListenersException;
    }
    
    @Override
    public int getAffinity() {
        // This is configuration so always runs on thread 0.
        return 0;
    }

}
