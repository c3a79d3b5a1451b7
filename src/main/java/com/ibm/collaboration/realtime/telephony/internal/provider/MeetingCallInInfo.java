package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Instances of this interface provide access to call-in information as defined by an implementing
 * TelephonyService.
 *
 * @see CallInInfo
 */
public interface MeetingCallInInfo extends CallInInfo
{
    /**
     * Property name for meeting call-in information ID;
     */
    public final static String ID = "id";
    
    /**
     * Property name for meeting call-in information Title;
     */
    public final static String TITLE = "title";
   
    /**
     * Property name for meeting call-in information Text;
     */
    public final static String TEXT = "text";
    
    /**
     * Returns the ID of this MeetingCallInInfo object.
     * @return the ID of this MeetingCallInInfo object.
     */
    public String getId();
    
    /**
     * Returns the descriptive label of this MeetingCallInInfo.
     * @return the descriptive label of this MeetingCallInInfo.
     */
    public String getTitle();
    
    /**
     * Returns true if this instance represents valid call in information.
     * A ServiceProvider is free to enforce whatever requirements are appropriate.
     * @return true if this instance represents valid call in information.
     */
    public boolean isValid();
    
    /**
     * Sets the descriptive label of this MeetingCallInInfo.
     */
    public void setTitle(String title);
    
    /**
     * Updates the meeting servers associated with this MeetingCallInInfo object.
     * An exception will be thrown if this ConferenceSettings object uses settings
     * settings that do not support server-only functionality.
     * @exception TelephonyServiceException if the request fails.
     */
    public void updateMeetingServers() throws TelephonyServiceException;
}
