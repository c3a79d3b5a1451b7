/*
 * Obtains an iterator over the parameter names of the captured Parameters object when execute()
 * runs and keeps it for getIterator().
 */
package com.ibm.ws.sip.stack.dispatch.api;

import java.util.Iterator;

import javax.sip.header.Parameters;

/**
 * @see javax.sip.header.Parameters#getParameterNames()
 */
public class ParametersGetParameterNamesMethod extends ApplicationMethod {
    
    private final Parameters m_parameters;
    
    private Iterator m_iterator;
    
    public ParametersGetParameterNamesMethod(Parameters parameters) {
        m_parameters = parameters;
        m_iterator = null;
    }
    
    @Override
    public void execute() {
        m_iterator = m_parameters.getParameterNames();
    }
    
    /**
     * Returns the iterator as handed back by getParameterNames; walking it happens outside this
     * call, and it is null before execute.
     */
    public Iterator getIterator() {
        return m_iterator;
    }

    @Override
    public int getAffinity() {
        // Doesn't matter.
        // Not thread-sensitive.
        return -1;
    }

}
