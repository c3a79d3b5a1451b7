/*
 * Wraps a call that sets the minor version on a MIME-Version header so it can run later through
 * execute(). The header and value are captured at construction. Because execute() declares no
 * checked exception, an InvalidArgumentException from the setter is stored instead of thrown.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.header.MimeVersionHeaderImpl;

import javax.sip.InvalidArgumentException;

/**
 * @see javax.sip.header.MimeVersionHeader#setMinorVersion(int)
 */
public class MimeVersionHeaderSetMinorVersionMethod extends ApplicationMethod {
    
    private final MimeVersionHeaderImpl m_header;
    
    private final int m_minorVersion;
    
    private InvalidArgumentException m_invalidArgumentException;
    
    public MimeVersionHeaderSetMinorVersionMethod(MimeVersionHeaderImpl header, int minorVersion) {
        m_header = header;
        m_minorVersion = minorVersion;
        m_invalidArgumentException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_header.setMinorVersion(m_minorVersion);
        } catch (InvalidArgumentException e) {
            // The field stays null when the set succeeds, so a caller reading
            // getInvalidArgumentException after execute treats null as success.
            m_invalidArgumentException = e;
        }
    }
    
    public InvalidArgumentException getInvalidArgumentException() {
        return m_invalidArgumentException;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        return -1;
    }

}
