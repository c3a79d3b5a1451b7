/*
 * Sets a new organization string on a captured header when execute() runs. Since execute() cannot
 * throw a checked exception, a ParseException from the setter is kept in a field, and the caller
 * checks getParseException afterwards: null means the value was applied.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.header.OrganizationHeaderImpl;

import java.text.ParseException;

/**
 * @see javax.sip.header.OrganizationHeader#setOrganization(java.lang.String)
 */
public class OrganizationHeaderSetOrganizationMethod extends ApplicationMethod {
    
    private final OrganizationHeaderImpl m_header;
    
    private final String m_organization;
    
    private ParseException m_parseException;
    
    public OrganizationHeaderSetOrganizationMethod(OrganizationHeaderImpl header, String organization) {
        m_header = header;
        m_organization = organization;
        m_parseException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_header.setOrganization(m_organization);
        } catch (ParseException e) {
            // Stored rather than rethrown; the header's state after a failed parse is whatever the
            // setter left.
            m_parseException = e;
        }
    }
    
    public ParseException getParseException() {
        return m_parseException;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        return -1;
    }

}
