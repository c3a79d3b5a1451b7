package com.ibm.ws.sip.stack.dispatch.api;

import com.ibm.ws.sip.stack.dispatch.NonBlockingEvent;

/**
 * Base class for all Application Method Dispatch Non-Blocking event
 */
public abstract class NonBlockingApplicationMethod extends NonBlockingEvent
{
    /**
     * Constructor
     */
    protected NonBlockingApplicationMethod()
    {
        
    }
}
