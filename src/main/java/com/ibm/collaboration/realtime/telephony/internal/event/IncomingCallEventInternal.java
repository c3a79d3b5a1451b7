package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;

/**
 * Adds an endpoint action to an incoming call event; the value is expected to be one of the
 * ACTION_ constants, compared as plain strings.
 */
public interface IncomingCallEventInternal extends IncomingCallEvent
{
    /**
     * <p>
     * A property value indicating that no accept or reject action taken on the endpoint;
     * </p>
     */
    public static final String ACTION_DEFAULT = "default";
    
    /**
     * <p>
     * A property value indicating that the call is accepted on the endpoint;
     * </p>
     */
    public static final String ACTION_ACCEPT = "accept";
    
    /**
     * <p>
     * A property value indicating that the call is rejected on the endpoint;
     * </p>
     */
    public static final String ACTION_REJECT = "reject";

    /**
     * <p>
     * Returns the action taken on the endpoint.
     * </p>
     * 
     * @return the action taken on the endpoint.
     */
    String getAction();
    
    /**
     * <p>
     * Takes the incoming call according to the specified action.
     * </p>
     */
    void setAction(String action);
}
