/*
 * Signs in to a server named at construction using the default community's stored credentials and
 * passes sign-in and sign-out events on to a SessionListener. login builds a SigninInfo from the
 * community and the plugin's preferences, creates a session with automatic re-sign-in turned off,
 * and starts sign-in. The result arrives later through the inner SigninHandler. The session is
 * only kept once signedIn fires, so logout does nothing before then.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.ConnectionInfo;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.RtcSessionFactory;
import com.ibm.collaboration.realtime.SigninEvent;
import com.ibm.collaboration.realtime.SigninInfo;
import com.ibm.collaboration.realtime.SigninListener;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.rtc.provider.IRtcSessionProvider;
import com.ibm.collaboration.realtime.rtc.provider.IRtcSessionProvider2;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Signs in to a server with the default community's credentials and
 * reports sign-in and sign-out to a SessionListener.
 */
public class RtcSessionManager {
    // *****************************************
    // Data Members
    // *****************************************

    String _serverName = null;

    /**
     * Receives the session on sign-in and the reason code on sign-out.
     */
    private SessionListener _listener;

    private static final Logger _logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare"); //$NON-NLS-1$

    /**
     * Set only in SigninHandler.signedIn; it stays null until the first successful sign-in.
     */
    private RtcSession _session = null;

    public RtcSessionManager(String serverName, SessionListener listener) {
        _serverName = serverName;
        _listener = listener;
    }

    public void login() {

        SigninInfo info = getSigninInfo();

        // This session is not stored here; it reaches _session only through the signedIn event.
        RtcSession session = RtcSessionFactory.createRtcSession(info);

        // The handler is added before signIn so that no sign-in event happens before a listener is
        // in place.
        session.addSigninListener(new SigninHandler());

        // With auto re-sign-in off, a lost connection ends in signedOut, and the listener decides
        // what happens next.
        session.setAutoReSignin(false);

        session.signIn();
    }

    private SigninInfo getSigninInfo() {
        if (_logger.isLoggable(Level.FINE))
            _logger.fine("getSigninInfo"); //$NON-NLS-1$

        CommunityServiceInternal communityService = null;

        try {
            communityService = (CommunityServiceInternal) ServiceHub.getService(CommunityServiceInternal.SERVICE_TYPE);
        } catch (ServiceException ex) {
            _logger.severe("Exception - " + ex.getMessage()); //$NON-NLS-1$
            ex.printStackTrace();
        }

        CommunityInternal defaultCommunity = communityService.getDefaultCommunityInternal();

        /*
         * get information required to create a new RtcSession
         */
        String userName = defaultCommunity.getUsername();
        String password = defaultCommunity.getPassword();
        String eMail = defaultCommunity.getEmail();
        String logintoken = null;
        // A login token is sent only when the plugin's useTokens preference is true; otherwise
        // setToken receives null.
        if (InstantSharePlugin.getDefault().getPreferenceStore().getBoolean("useTokens")) //$NON-NLS-1$
            logintoken = defaultCommunity.getLoginToken();
        // The host name comes from the constructor, not from the community.
        String serverName = _serverName;

        /*
         * Look up the RtcSession provider
         */
        IRtcSessionProvider2 sessionProvider = (IRtcSessionProvider2) defaultCommunity
                .getService(IRtcSessionProvider.SVC_TYPE);

        /*
         * Retrieve an initialized SigninInfo object
         */
        SigninInfo info = sessionProvider.getSigninInfo("Sametime"); //$NON-NLS-1$

        /*
         * Set SigninInfo Properties
         */

        if (password != null) {
            info.setPassword(password.toCharArray());
        }

        info.setSigninName(userName);

        info.setToken(logintoken);

        info.setHostName(serverName);

        // The user starts with an active status and an empty status description.
        info.setInitialStatus("active"); //$NON-NLS-1$
        info.setInitialStatusDescription(""); //$NON-NLS-1$

        info.setPresentityId(eMail);

        /*
         * SigninInfo ConnectionInfo Properties
         */
        ConnectionInfo cnn = new ConnectionInfo((short) 1533);
        cnn.setConnectionType(1);
        cnn.setProxyHost(""); //$NON-NLS-1$
        cnn.setProxyResolvesLocally(false);
        cnn.setProxyUserName(""); //$NON-NLS-1$
        cnn.setTokenHostUrl(""); //$NON-NLS-1$
        cnn.setTransport(""); //$NON-NLS-1$

        info.setConnectionInfo(cnn);

        // The FINE log lists only the user name, e-mail and server name.
        if (_logger.isLoggable(Level.FINE)) {
            _logger.fine("SigninInfo:" + //$NON-NLS-1$
                    "\n\tuserName:" + userName + // $NON-NLS-2$
                    "\n\teMail:" + eMail + // $NON-NLS-2$
                    "\n\tserverName:" + serverName); // $NON-NLS-2$
        }
        return info;
    }

    public void logout() {
        // Without this check, logout before any sign-in would dereference null.
        if (_session != null) {
            _session.signOut();
        }
    }

    /*
     * Forwards sign-in and sign-out notifications to the listener.
     */
    private class SigninHandler implements SigninListener {
        // Called with specific session object
        public void signedIn(SigninEvent event) {

            // Stores the session so logout can sign it out, then gives the same session to the
            // listener.
            _session = event.getSession();

            _listener.loggedIn(event.getSession());
        }

        public void signedOut(SigninEvent event) {
            // Only the reason code is passed on; _session is not cleared, so a later logout still
            // calls signOut on it.
            _listener.loggedOut(event.getReason());
        }
    }
}
