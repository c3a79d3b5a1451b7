/*
 * Applies a new priority string to a captured header when execute() runs. A ParseException from
 * the setter is caught and kept, and getParseException returns it afterwards, or null when the
 * priority was accepted.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.header.PriorityHeaderImpl;

import java.text.ParseException;

/**
 * @see javax.sip.header.PriorityHeader#setPriority(java.lang.String)
 */
public class PriorityHeaderSetPriorityMethod extends ApplicationMethod {
    
    private final PriorityHeaderImpl m_header;
    
    private final String m_priority;
    
    private ParseException m_parseException;
    
    public PriorityHeaderSetPriorityMethod(PriorityHeaderImpl header, String priority) {
        m_header = header;
        m_priority = priority;
        m_parseException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_header.setPriority(m_priority);
        } catch (ParseException e) {
            // Only the parse failure is stored; a caller that skips getParseException will not see
            // the rejection.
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
