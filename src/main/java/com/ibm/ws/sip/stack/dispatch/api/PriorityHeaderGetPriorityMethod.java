/*
 * Reads the priority string of a captured header when execute() runs and stores it for
 * getPriority(). The getter returns null until then, so it must be read only after execute.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.header.PriorityHeaderImpl;

/**
 * @see javax.sip.header.PriorityHeader#getPriority()
 */
public class PriorityHeaderGetPriorityMethod extends ApplicationMethod {
    
    private final PriorityHeaderImpl m_header;
    
    private String m_priority;
    
    public PriorityHeaderGetPriorityMethod(PriorityHeaderImpl header) {
        m_header = header;
        m_priority = null;
    }
    
    @Override
    public void execute() {
        m_priority = m_header.getPriority();
    }
    
    public String getPriority() {
        return m_priority;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        return -1;
    }

}
