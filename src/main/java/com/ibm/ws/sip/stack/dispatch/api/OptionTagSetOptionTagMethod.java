/*
 * Applies a new option tag to a captured header when execute() runs. A ParseException from the
 * setter is caught and stored, so success or failure is learned afterwards from getParseException,
 * which stays null when the value was accepted.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.header.OptionTagImpl;

import java.text.ParseException;

/**
 * @see javax.sip.header.OptionTag#setOptionTag(java.lang.String)
 */
public class OptionTagSetOptionTagMethod extends ApplicationMethod {
    
    private final OptionTagImpl m_header;
    
    private final String m_optionTag;
    
    private ParseException m_parseException;
    
    public OptionTagSetOptionTagMethod(OptionTagImpl header, String optionTag) {
        m_header = header;
        m_optionTag = optionTag;
        m_parseException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_header.setOptionTag(m_optionTag);
        } catch (ParseException e) {
            // Only ParseException is captured here; an unchecked exception from the setter still
            // leaves execute.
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
