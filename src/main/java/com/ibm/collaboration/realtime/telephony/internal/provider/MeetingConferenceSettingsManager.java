package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

/**
 * Instances of this interface provide access to call-in information as defined by an implementing
 * TelephonyService.
 *
 * @see CallInInfo
 * @see MeetingCallInInfo
 */
public interface MeetingConferenceSettingsManager
{
    /**
     * Adds a listener to listen to changes in this MeetingsConferenceSettingsManager.
     * @param listener
     *        the listener to add
     */
    public void addConferenceSettingsListener(MeetingConferenceSettingsListener listener);

    /**
     * Creates a new MeetingCallInInfo object for the specified TelephonyService.
     *
     * @param id
     *        the ID of the call-in info to create
     * @param title
     *        the descriptive label of the call-in info to create
     * @param text
     *        the call-in text of the call-in info to create
     * @return the created MeetingCallInInfo
     */
    public MeetingCallInInfo createCallInInfo(String id, String title, String text);
    
    /**
     * Deletes the call-in info associated with the specified ID.
     *
     * @param id
     *        the ID of the call-in info to delete
     * @return true if the call-in info was deleted, false otherwise
     */
    public boolean deleteCallInInfo(String id);
    
    /**
     * Gets the call-in info associated with the specified ID.
     *
     * @param id
     *        the ID of the call-in info to get
     * @return the call-in info associated with the specified ID, or null if not found
     */
    public MeetingCallInInfo getCallInInfoById(String id);
    
    /**
     * Gets the call-in info associated with the specified title.
     *
     * @param title
     *        the title of the call-in info to get
     * @return the call-in info associated with the specified title, or null if not found
     */
    public MeetingCallInInfo getCallInInfoByTitle(String title);
    
    /**
     * Gets the call-in info associated with this MeetingConferenceSettingsManager
     */
    public List<MeetingCallInInfo> getCallInInfos();
    
    /**
     * Removes the listener from this MeetingsConferenceSettingsManager.
     *
     * @param listener
     *        the listener to remove
     */
    public void removeConferenceSettingsListener(MeetingConferenceSettingsListener listener);

    /**
     * Requests the meeting call-in info.
     *
     * @exception TelephonyServiceException if the request fails.
     */
    public void requestCallInInfo() throws TelephonyServiceException;    
}
