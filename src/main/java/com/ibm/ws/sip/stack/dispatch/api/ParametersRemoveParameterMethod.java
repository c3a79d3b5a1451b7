/*
 * Removes the named parameter from the captured Parameters object when execute() runs. Nothing is
 * returned and no exception is stored, so the effect shows only in the parameters object itself.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import javax.sip.header.Parameters;

/**
 * @see javax.sip.header.Parameters#removeParameter(java.lang.String)
 */
public class ParametersRemoveParameterMethod extends ApplicationMethod {
    
    private final Parameters m_parameter;
    
    private final String m_name;
    
    public ParametersRemoveParameterMethod(Parameters parameter, String name) {
        m_parameter = parameter;
        m_name = name;
    }
    
    @Override
    public void execute() {
        m_parameter.removeParameter(m_name);
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
