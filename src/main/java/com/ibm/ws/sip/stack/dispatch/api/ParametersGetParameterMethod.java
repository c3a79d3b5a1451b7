/*
 * Looks up one named parameter on the captured Parameters object when execute() runs and holds the
 * value for getValue().
 */
package com.ibm.ws.sip.stack.dispatch.api;

import javax.sip.header.Parameters;

/**
 * @see javax.sip.header.Parameters#getParameter(java.lang.String)
 */
public class ParametersGetParameterMethod extends ApplicationMethod {
    
    private final Parameters m_parameters;
    
    private final String m_name;
    
    private String m_value;
    
    public ParametersGetParameterMethod(Parameters parameters, String name) {
        m_parameters = parameters;
        m_name = name;
        m_value = null;
    }
    
    @Override
    public void execute() {
        m_value = m_parameters.getParameter(m_name);
    }
    
    /**
     * A null here can mean either that execute has not run yet or that the lookup itself returned
     * null; this class does not tell the two apart.
     */
    public String getValue() {
        return m_value;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
