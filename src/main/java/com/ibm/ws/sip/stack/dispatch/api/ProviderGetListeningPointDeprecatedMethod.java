/*
 * Fetches the provider's single listening point through the no-argument getListeningPoint when
 * execute() runs, and keeps it for getListeningPoint(). It returns null until execute has run.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#getListeningPoint()
 */
public class ProviderGetListeningPointDeprecatedMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private ListeningPointImpl m_listeningPoint;
    
    public ProviderGetListeningPointDeprecatedMethod(SipProviderImpl provider) {
        m_provider = provider;
        m_listeningPoint = null;
    }
    
    @Override
    public void execute() {
        // Unlike ProviderGetListeningPointMethod, no transport is given, so the provider chooses
        // which listening point to return.
        m_listeningPoint = m_provider.getListeningPoint();
    }
    
    public ListeningPointImpl getListeningPoint() {
        return m_listeningPoint;
    }
    
    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
