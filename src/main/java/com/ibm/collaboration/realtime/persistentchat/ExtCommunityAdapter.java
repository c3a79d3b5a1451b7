/*
 * Bridges community events from the messaging client into the persistent chat plugin, turning
 * login, logout and login-token events for the adapter's own community into plugin login or logout
 * events. Two handlers cooperate. handleCommunityLoginEvent reacts to the login itself and fires
 * at once when a token or user name is already at hand. Otherwise handleCommunityLifecycleEvent
 * delivers the token when it is generated. Whether tokens are used comes from a plugin preference
 * read in the constructor, and service and status events are only traced.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.bcs.BroadcastSuitePlugIn;
import com.ibm.collaboration.realtime.bcs.CommunityAdapter;
import com.ibm.collaboration.realtime.bcs.CommunityAdapterUserIdListener;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.rtc.web.utils.HTTPUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default Community adapter.
 */
public class ExtCommunityAdapter implements CommunityListener {

	private static final Logger mLogger = Logger.getLogger(ExtCommunityAdapter.class.getName());
	/**
	 * Created lazily on the first non-token login and reused for later logins, so every call to
	 * hasUserName receives the same instance.
	 */
	private CommunityAdapterUserIdListener listener = null;
	/**
	 * Static and overwritten by every constructed adapter from the preference, so the most recent
	 * construction decides the mode for all instances.
	 */
	private static boolean useTokens = true;
	/**
	 * Most recent token from a token-generated lifecycle event; the login handler does not read
	 * this field but takes its own copy from the community configuration.
	 */
	private String loginToken;

	/**
	 * Constructor
	 */
	public ExtCommunityAdapter() {
		useTokens = BroadcastSuitePlugIn.getDefault().getPluginPreferences().getBoolean("useTokens");
	}
	/**
	 * @see CommunityListener#handleCommunityLifecycleEvent(CommunityLifecycleEvent)
	 */
	public void handleCommunityLifecycleEvent(CommunityLifecycleEvent event) {
		
		if (mLogger.isLoggable(Level.FINEST)) {
			mLogger.log(Level.FINEST, "Trace entering method: handleCommunityLifecycleEvent(chat)");
			mLogger.log(Level.FINEST,
					"handleCommunityLifecycleEvent(chat): useTokens[{0}], eventType[{1}], eventCommunityId[{2}]",
					new Object[] { useTokens, event.getType(), event.getCommunityId() });
		}
		
		// type 5: login token generated
		if (useTokens && event.getType() == 5
				&& event.getCommunityId().equals(CommunityAdapter.getCommunity().getId())) {
			loginToken = event.getLoginToken();
			
			if (mLogger.isLoggable(Level.FINEST)) {
				mLogger.log(Level.FINEST,
						"handleCommunityLifecycleEvent(chat): login token generated");
			}
			
			// If login has already been reported since startup and the user is still logged in, a
			// new token only refreshes the HTTP token; otherwise it is the first usable token and
			// triggers the plugin login event.
			if ((ExtPersistentChatPlugin.firstTimeSinceBootUp == false) && ExtPersistentChatPlugin.isLoggedIn()) {
				if (mLogger.isLoggable(Level.FINEST)) {
					mLogger.log(Level.FINEST,
							"handleCommunityLifecycleEvent(chat): updating LTPA token");
				}
				
				HTTPUtils.updateSametimeToken(loginToken);
			} else {
				if (mLogger.isLoggable(Level.FINEST)) {
					mLogger.log(Level.FINEST,
							"handleCommunityLifecycleEvent(chat): firing token login event");
				}
				ExtPersistentChatPlugin.fireLoginEvent(loginToken);
			}
		}
		
		if (mLogger.isLoggable(Level.FINEST)) {
			mLogger.log(Level.FINEST, "Trace exiting method: handleCommunityLifecycleEvent(chat)");
		}
	}

	/**
	 * @see CommunityListener#handleCommunityLoginEvent(CommunityLoginEvent)
	 */
	public void handleCommunityLoginEvent(CommunityLoginEvent event) {
		if (mLogger.isLoggable(Level.FINER))
			mLogger.log(Level.FINER, "Trace entering method: handleCommunityLoginEvent(chat)");

		if (event.getCommunityId().equals(CommunityAdapter.getCommunity().getId())) {
			// type 1: login, type 2: logout
			if (CommunityLoginEvent.LOGGED_IN == event.getType()) {
				if (useTokens) {
					// Token-based login: if the configuration already holds a token, login is
					// reported now; if not, the plugin is told to wait, and the token arrives
					// later through handleCommunityLifecycleEvent.
					String loginToken = CommunityAdapter.getCommunity().getConfig().getLoginToken();
					if (loginToken != null) {
						if (mLogger.isLoggable(Level.FINEST)) {
							mLogger.log(Level.FINEST,
									"handleCommunityLoginEvent(chat): fire login event via token");
						}
						
						ExtPersistentChatPlugin.fireLoginEvent(loginToken);
					} else {
						if (mLogger.isLoggable(Level.FINEST)) {
							mLogger.log(Level.FINEST,
									"handleCommunityLoginEvent(chat): notify listeners waiting for token");
						}
						ExtPersistentChatPlugin.getDefault().handleWaitingForToken();
					}
				} else {
					if (listener == null) {
						// Callback for when the user id becomes known later; it re-checks the
						// login state, so nothing fires if the user logged out in between, and it
						// fires login without a token.
						listener = new CommunityAdapterUserIdListener() {
							public void userIdAvailable() {
								boolean isLoggedIn = CommunityAdapter.getCommunity().isLoggedIn();
								if (mLogger.isLoggable(Level.FINEST))
									mLogger
											.log(Level.FINEST,
													"handleCommunityLoginEvent(chat): userIdAvailable firing login event = "
															+ isLoggedIn);
								if (isLoggedIn)
									ExtPersistentChatPlugin.fireLoginEvent(null);
							}
						};
					}
					// If the user name is already known, login is fired right away; otherwise
					// firing is left to the listener above.
					if (CommunityAdapter.hasUserName(listener)) {
						if (mLogger.isLoggable(Level.FINEST))
							mLogger
									.log(Level.FINEST,
											"handleCommunityLoginEvent(chat): hasUserName firing login event");
						ExtPersistentChatPlugin.fireLoginEvent(null);
					}
				}
			} else if (CommunityLoginEvent.LOGGED_OUT == event.getType()
					&& event.getCommunityId().equals(CommunityAdapter.getCommunity().getId())) {
				if (mLogger.isLoggable(Level.FINEST))
					mLogger.log(Level.FINEST, "handleCommunityLoginEvent(chat): firing logout event");
				ExtPersistentChatPlugin.fireLogoutEvent(true);
			}
		}
		if (mLogger.isLoggable(Level.FINER)) {
			mLogger.log(Level.FINER, "Trace exiting method: handleCommunityLoginEvent(chat)");
		}
	}

	/**
	 * @see CommunityListener#handleCommunityServiceEvent(CommunityServiceEvent)
	 */
	public void handleCommunityServiceEvent(CommunityServiceEvent event) {
		// Service and status events are not acted on; they are only traced at FINER.
		if (mLogger.isLoggable(Level.FINER))
			mLogger.entering("ExtCommunityAdapter", "handleCommunityServiceEvent", event);
	}

	/**
	 * @see CommunityListener#handleCommunityStatusEvent(CommunityStatusEvent)
	 */
	public void handleCommunityStatusEvent(CommunityStatusEvent event) {
		if (mLogger.isLoggable(Level.FINER))
			mLogger.entering("ExtCommunityAdapter", "handleCommunityStatusEvent", event);
	}
}
