/*
 * Reads the organization value of a captured header when execute() runs and stores it for
 * getOrganization(). That getter returns null until execute has run, and it also returns null if
 * the header itself yields null, so the two cases look the same.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.header.OrganizationHeaderImpl;

/**
 * @see javax.sip.header.OrganizationHeader#getOrganization()
 */
public class OrganizationHeaderGetOrganizationMethod extends ApplicationMethod {
    
    private final OrganizationHeaderImpl m_header;
    
    private String m_organization;
    
    public OrganizationHeaderGetOrganizationMethod(OrganizationHeaderImpl header) {
        m_header = header;
        m_organization = null;
    }
    
    @Override
    public void execute() {
        m_organization = m_header.getOrganization();
    }
    
    public String getOrganization() {
        return m_organization;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        return -1;
    }

}
