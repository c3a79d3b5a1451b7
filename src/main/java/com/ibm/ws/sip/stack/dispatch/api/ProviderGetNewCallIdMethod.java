/*
 * Asks the captured provider for a new Call-ID header when execute() runs and keeps it for
 * getCallIdHeader(). Each execute call makes a fresh request to the provider, and the getter
 * returns null before the first one.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.SipProviderImpl;

import javax.sip.header.CallIdHeader;

/**
 * @see com.ibm.ws.javax.sip.SipProviderImpl#getNewCallId()
 */
public class ProviderGetNewCallIdMethod extends ApplicationMethod {
    
    private final SipProviderImpl m_provider;
    
    private CallIdHeader m_callIdHeader;
    
    public ProviderGetNewCallIdMethod(SipProviderImpl provider) {
        m_provider = provider;
        m_callIdHeader = null;
    }
    
    @Override
    public void execute() {
        m_callIdHeader = m_provider.getNewCallId();
    }
    
    public CallIdHeader getCallIdHeader() {
        return m_callIdHeader;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
