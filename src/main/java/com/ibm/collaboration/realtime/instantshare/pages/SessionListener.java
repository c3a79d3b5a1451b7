/*
 * Callback for RtcSessionManager's sign-in session and sign-out reason code.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.RtcSession;

public interface SessionListener {
    void loggedIn(RtcSession session);

    void loggedOut(int reason);
}
