/*
 * Holds off an equals comparison of two captured objects until execute() runs, then keeps the
 * outcome for isEqual(). Read before execute, the answer is false whatever the objects are.
 */
package com.ibm.ws.sip.stack.dispatch.api;

/**
 * @see java.lang.Object#equals(java.lang.Object)
 */
public class ObjectEqualsMethod extends ApplicationMethod {
    
    private final Object m_object1;
    
    private final Object m_object2;
    
    private boolean m_equals;
    
    public ObjectEqualsMethod(Object object, Object object2) {
        m_object1 = object;
        m_object2 = object2;
        m_equals = false;
    }
    
    @Override
    public void execute() {
        // equals is called on the first object, so that object's class decides the result.
        m_equals = m_object1.equals(m_object2);
    }
    
    public boolean isEqual() {
        return m_equals;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
