/*
 * Gives empty bodies for all three call-in info callbacks, so a subclass overrides only the
 * notifications it needs.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

public class AbstractMeetingConferenceSettingsListener implements MeetingConferenceSettingsListener
{
    public void handleCallInInfoCreated(MeetingCallInInfo callInInfo) {}
    public void handleCallInInfoDeleted(String callInInfoId) {}
    public void handleCallInInfoUpdated(MeetingCallInInfo callInInfo) {}
}
