package com.ibm.collaboration.realtime.telephony.event;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

/**
 * A generic call service event interface for outgoing calls.
 */
public interface CallStartedEvent extends CallEvent {

    /**
     * Gets the conf call flag of the call.
     * 
     * @return boolean - true if the call is a conference call; false otherwise
     */
    boolean isConferenceCall();

    /**
     * Gets the list of addresses to be initially called
     * 
     * @return List of addresses
     */
    List getAddresses();

    /**
     * Sets the list of addresses to be called
     * 
     * @param toList
     *            List of addresses
     * @throws TelephonyServiceException
     */
    void setAddresses(List toList) throws TelephonyServiceException;

}
