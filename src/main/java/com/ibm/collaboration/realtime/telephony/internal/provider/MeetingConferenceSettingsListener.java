package com.ibm.collaboration.realtime.telephony.internal.provider;

/**
 * This interface is used to notify listeners of changes in a
 * {@link MeetingConferenceSettingsManagerInternal}.
 *
 * @see MeetingConferenceSettingsManagerInternal
 */
public interface MeetingConferenceSettingsListener
{
    /**
     * Called when a call-in info has been updated.
     * @param callInInfo the updated call-in info
     */
    public void handleCallInInfoUpdated(MeetingCallInInfo callInInfo);

    /**
     * Called when a call-in info has been created.
     * @param callInInfo the created call-in info
     */
    public void handleCallInInfoCreated(MeetingCallInInfo callInInfo);

    /**
     * Called when a call-in info has been deleted.
     * @param callInInfoId the ID of the deleted call-in info
     */
    public void handleCallInInfoDeleted(String callInInfoId);
}
