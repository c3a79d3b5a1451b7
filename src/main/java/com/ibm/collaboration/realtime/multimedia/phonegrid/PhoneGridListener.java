package com.ibm.collaboration.realtime.multimedia.phonegrid;

import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;

/**
 * Receives incoming conference and telephony invitations and error reports from PhoneGrid.
 */
public interface PhoneGridListener {
    /**
     * Severity levels passed to error(); lower values are more severe.
     */
    public static final int ERROR_SEVERE = 0;
    public static final int ERROR_WARNING = 1;
    public static final int ERROR_INFO = 2;
    
    /**
     * Callback used for notification about incoming call. 
     */
    public void conferenceCallIncoming(CallInvite invite);

    /**
     * The returned TelephonyInvite is handed back to the caller of this callback, which acts on
     * it.
     */
    public TelephonyInvite telephonyInviteIncoming(String inviter, String inviterName, String inviterNumber, String inviterCommunity, String invitee, int inviteeType, String inviteeName, int callType, String confId, String placeId, String zoneId, String campaignId);

    /**
     * Callback used for notification about errors of PhoneGrid.
     * 
     * @param severity - the severity of reported error: ERROR_SEVERE,
     *      ERROR_WARNING or ERROR_INFO.
     *
     * @param text - the text describing the error.
     */
    public void error(int severity, String text, int errorCode);
  
}
