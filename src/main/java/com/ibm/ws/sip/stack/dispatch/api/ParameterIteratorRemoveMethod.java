/*
 * Holds off a remove call on the captured parameter iterator until execute() runs. There is no
 * result or stored exception, so any unchecked exception the call raises leaves execute directly.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.address.ParameterIterator;

/**
 * @see com.ibm.ws.javax.sip.address.ParameterIterator#remove()
 */
public class ParameterIteratorRemoveMethod extends ApplicationMethod {
    
    private final ParameterIterator m_iterator;
    
    public ParameterIteratorRemoveMethod(ParameterIterator iterator) {
        m_iterator = iterator;
    }
    
    @Override
    public void execute() {
        m_iterator.remove();
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
