/*
 * Clones the captured parameters object when execute() runs and keeps the copy for getCloned().
 */
package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.javax.sip.address.ParametersImpl;

/**
 * @see com.ibm.ws.javax.sip.address.ParametersImpl#clone
 */
public class ParametersCloneMethod extends ApplicationMethod {
    
    private final ParametersImpl m_parameters;
    
    private Object m_cloned;
    
    public ParametersCloneMethod(ParametersImpl parameters) {
        m_parameters = parameters;
        m_cloned = null;
    }
    
    @Override
    public void execute() {
        m_cloned = m_parameters.clone();
    }
    
    /**
     * Typed as Object, matching what clone returns, so callers cast it; it is null before execute.
     */
    public Object getCloned() {
        return m_cloned;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
