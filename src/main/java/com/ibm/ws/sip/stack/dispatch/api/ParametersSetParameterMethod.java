/*
 * Sets a named parameter to a value on the captured Parameters object when execute() runs. Name
 * and value are fixed at construction. A ParseException from setParameter is stored, and callers
 * check getParseException after execute: null means the parameter was set.
 */
package com.ibm.ws.sip.stack.dispatch.api;

import java.text.ParseException;

import javax.sip.header.Parameters;

/**
 * @see javax.sip.header.Parameters#setParameter(java.lang.String, java.lang.String)
 */
public class ParametersSetParameterMethod extends ApplicationMethod {
    
    private final Parameters m_parameters;
    
    private final String m_name;
    
    private final String m_value;
    
    private ParseException m_parseException;
    
    public ParametersSetParameterMethod(Parameters parameters, String name, String value) {
        m_parameters = parameters;
        m_name = name;
        m_value = value;
        m_parseException = null;
    }
    
    @Override
    public void execute() {
        try {
            m_parameters.setParameter(m_name, m_value);
        } catch (ParseException e) {
            // Kept instead of thrown because execute() has no throws clause; unchecked exceptions
            // still propagate.
            m_parseException = e;
        }
    }
    
    public ParseException getParseException() {
        return m_parseException;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
