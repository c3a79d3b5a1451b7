package com.ibm.collaboration.realtime.telephony.internal.provider;

/**
 * Instances of this interface provide access to call-in information as defined by an implementing
 * TelephonyService.
 *
 * @see MeetingCallInInfo
 */
public interface CallInInfo
{
    /**
     * Returns the text of the generated call-in message. The call-in message can be displayed to
     * users by using this text. Users can send this message to their end users to provide them with
     * call-in information.
     * @return
     *         the call-in text
     */
    public String getText();
    
    /**
     * Sets the call-in text of this Info object explicitly. This text is returned by getText().
     * @param text
     *        the text of this CallInInfo object.
     */
    public void setText(String text);
}
