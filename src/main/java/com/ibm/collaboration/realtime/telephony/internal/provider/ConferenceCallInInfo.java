package com.ibm.collaboration.realtime.telephony.internal.provider;

/**
 * Instances of this interface provide access to call-in information as defined by an implementing
 * TelephonyService.
 *
 * @see CallInInfo
 * @see MeetingCallInInfo
 */
public interface ConferenceCallInInfo extends CallInInfo
{
    /**
     * Generates the call-in message based on the current Info state. The call-in message can be
     * displayed to users by using this text. Users can send this message to their end users to
     * provide them with call-in information.
     * @param isMeeting true if this CallInInfo is for a meeting. False if for a conference.
     * @return true if call in number is generated, false if no content is generated.
     */
    public boolean generateCallInText(boolean isMeeting);

    /**
     * Returns the ConferenceSettings object that created this object.
     * @return
     *  ConferenceSettings object
     */
    public ConferenceSettings getConferenceSettings();
}
