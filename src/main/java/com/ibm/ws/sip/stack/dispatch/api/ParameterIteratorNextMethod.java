/*
 * Fetches the next parameter string from the captured iterator when execute() runs and keeps it
 * for next(). The value is null until execute has run.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.address.ParameterIterator;

/**
 * @see com.ibm.ws.javax.sip.address.ParameterIterator#next()
 */
public class ParameterIteratorNextMethod extends ApplicationMethod {
    
    private final ParameterIterator m_iterator;
    
    private String m_next;
    
    public ParameterIteratorNextMethod(ParameterIterator iterator) {
        m_iterator = iterator;
        m_next = null;
    }
    
    @Override
    public void execute() {
        m_next = m_iterator.next();
    }
    
    /**
     * Returns the string fetched by execute without advancing the iterator again; repeated calls
     * give the same value.
     */
    public String next() {
        return m_next;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
