/*
 * Collects all of the provider's listening points when execute() runs and stores the array for
 * getListeningPoints(). The array is null before execute.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.SipProviderImpl;

import javax.sip.ListeningPoint;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#getListeningPoints()
 */
public class ProviderGetListeningPointsMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private ListeningPoint[] m_listeningPoints;
    
    public ProviderGetListeningPointsMethod(SipProviderImpl provider) {
        m_provider = provider;
        m_listeningPoints = null;
    }
    
    @Override
    public void execute() {
        m_listeningPoints = m_provider.getListeningPoints();
    }
    
    /**
     * Hands back the stored array reference itself; this class makes no copy, so changes to the
     * array are seen by anyone holding it.
     */
    public ListeningPoint[] getListeningPoints() {
        return m_listeningPoints;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
