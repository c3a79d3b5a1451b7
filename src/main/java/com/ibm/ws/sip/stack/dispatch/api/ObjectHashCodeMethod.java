/*
 * Holds off a hashCode call on the captured object until execute() runs and stores the value for
 * getHashCode(). Read before execute it gives 0, which looks the same as a real hash of 0.
 */
package com.ibm.ws.sip.stack.dispatch.api;

/**
 * @see java.lang.Object#hashCode()
 */
public class ObjectHashCodeMethod extends ApplicationMethod {
    
    private final Object m_object;
    
    private int m_hashCode;
    
    public ObjectHashCodeMethod(Object object) {
        m_object = object;
        m_hashCode = 0;
    }
    
    @Override
    public void execute() {
        m_hashCode = m_object.hashCode();
    }
    
    public int getHashCode() {
        return m_hashCode;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
