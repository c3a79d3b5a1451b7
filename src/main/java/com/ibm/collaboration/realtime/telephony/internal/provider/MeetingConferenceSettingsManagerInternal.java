package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Internal interface of a meeting conference settings manager.
 */
public interface MeetingConferenceSettingsManagerInternal extends MeetingConferenceSettingsManager
{
    /**
     * The service type name of MeetingConferenceSettingsManagers.
     */
    public static final String SERVICE_TYPE = MeetingConferenceSettingsManager.class.getName();
    
    /**
     * Handles updating the value of an individual MeetingCallInInfo object.
     * @param callInInfo the call-in info object to set
     */
    public void callInInfoUpdated(MeetingCallInInfo callInInfo);

    /**
     * Updates the meeting servers associated with the specified {@link ConferenceSettings}
     * object.
     * <p>
     * If the specified Settings object uses server-only mechanisms for generating call-in info
     * (i.e. client ID, client password, passcodes, service location, etc.) then this
     * operation will use those fields to connect to a server associated with the specified
     * meeting and download an array of call-in numbers. If no server-only mechanism is
     * specified, this will result in an exception being thrown.
     * @param conferenceSettings the ConferenceSettings object to update
     * @exception TelephonyServiceException if the request fails.
     */
    public void updateMeetingServers(ConferenceSettings conferenceSettings) throws TelephonyServiceException;

    /**
     * Updates the meeting servers associated with the specified {@link MeetingCallInInfo} object.
     * <p>
     * If the specified MeetingCallInInfo uses server-only mechanisms for generating call-in info
     * (i.e. client ID, client password, passcodes, service location, etc.) then this
     * operation will use those fields to connect to a server and download an array of
     * call-in numbers. If no server-only mechanism is specified, this will result in an
     * exception being thrown.
     * @param callInInfo the MeetingCallInInfo object to update
     * @exception TelephonyServiceException if the request fails.
     */
    public void updateMeetingServers(MeetingCallInInfo callInInfo) throws TelephonyServiceException;
}
