/*
 * Asks the captured parameter iterator whether more elements remain when execute() runs, and holds
 * the boolean for hasNext(). Before execute the stored answer is false.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.address.ParameterIterator;

/**
 * @see com.ibm.ws.javax.sip.address.ParameterIterator#hasNext()
 */
public class ParameterIteratorHasNextMethod extends ApplicationMethod {
    
    private final ParameterIterator m_iterator;
    
    private boolean m_hasNext;
    
    public ParameterIteratorHasNextMethod(ParameterIterator iterator) {
        m_iterator = iterator;
        m_hasNext = false;
    }
    
    @Override
    public void execute() {
        m_hasNext = m_iterator.hasNext();
    }
    
    /**
     * Returns the stored answer, not a fresh check, so it does not follow later changes to the
     * iterator.
     */
    public boolean hasNext() {
        return m_hasNext;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
