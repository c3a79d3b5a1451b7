/*
 * Holds off a toString call on the captured object until execute() runs and keeps the text for
 * getString(). Until execute has run, getString returns null, so callers must read it only
 * afterwards.
 */
package com.ibm.ws.sip.stack.dispatch.api;

/**
 * @see java.lang.Object#toString()
 */
public class ObjectToStringMethod extends ApplicationMethod {
    
    private final Object m_object;
    
    private String m_string;
    
    public ObjectToStringMethod(Object object) {
        m_object = object;
        m_string = null;
    }
    
    @Override
    public void execute() {
        m_string = m_object.toString();
    }
    
    public String getString() {
        return m_string;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
