/*
 * Looks up the provider's listening point for one transport name when execute() runs and holds the
 * result for getListeningPoint(). The transport string is fixed at construction.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#getListeningPoint(java.lang.String)
 */
public class ProviderGetListeningPointMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private final String m_transport;
    
    private ListeningPointImpl m_listeningPoint;
    
    public ProviderGetListeningPointMethod(SipProviderImpl provider, String transport) {
        m_provider = provider;
        m_transport = transport;
        m_listeningPoint = null;
    }
    
    @Override
    public void execute() {
        // The result is typed as ListeningPointImpl, as the provider's getListeningPoint(String)
        // returns it; null here can mean either no lookup yet or a null result.
        m_listeningPoint = m_provider.getListeningPoint(m_transport);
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
