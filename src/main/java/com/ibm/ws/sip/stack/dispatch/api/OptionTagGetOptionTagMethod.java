/*
 * Reads the option tag of a captured header when execute() runs and keeps it for getOptionTag().
 * The getter reports null before that, so it is only meaningful once execute has returned.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.header.OptionTagImpl;

/**
 * @see javax.sip.header.OptionTag#getOptionTag()
 */
public class OptionTagGetOptionTagMethod extends ApplicationMethod {
    
    private final OptionTagImpl m_header;
    
    private String m_optionTag;
    
    public OptionTagGetOptionTagMethod(OptionTagImpl header) {
        m_header = header;
        m_optionTag = null;
    }
    
    @Override
    public void execute() {
        m_optionTag = m_header.getOptionTag();
    }
    
    public String getOptionTag() {
        return m_optionTag;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        return -1;
    }

}
