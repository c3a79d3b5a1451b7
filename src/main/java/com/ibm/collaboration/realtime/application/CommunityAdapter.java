/*
 * Reacts to community login and status events by refreshing the tray icon on the display thread. A
 * type 1 login event also registers capabilities and a listener for policy-change and reset-user
 * message events. That listener keeps the "enableOrgTree" preference in line with the
 * "im.enableOrganizationTreeView" policy for the org-tree community. It sets the preference back
 * to false when the user is reset. The listener and the tray code share the preference store under
 * "com.ibm.collaboration.realtime".
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.strings.LogMessages;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.util.ProductVersion;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.swt.widgets.Display;

public class CommunityAdapter implements CommunityListener {
	private static final Logger logger = Logger.getLogger(CommunityAdapter.class.getPackage().getName());
	
	/**
	 * Dispatches on the raw event type. Type 1 refreshes the tray, registers the version and
	 * rich-text capabilities, and adds the message listener. Type 2 only refreshes the tray. Type
	 * 4 sets tray value 9. Any other type is ignored.
	 */
	public void handleCommunityLoginEvent(CommunityLoginEvent e) {
		switch (e.getType()) {
		
		case 1:
			updateMultiCommunityStatus();
			registerProductVersion();
			registerNwayRichText();
			registerMsgEventListener();
			break;
			
		case 2:
			updateMultiCommunityStatus();
			break;
			
		case 4:
			asyncUpdateTrayIcon(9);
			break;
		}
	}

	/**
	 * Every lifecycle event type falls into the empty default case, so none has any effect.
	 */
	public void handleCommunityLifecycleEvent(CommunityLifecycleEvent evt) {
		switch (evt.getType()) {
		default:
			break;
		}
	}

	public void handleCommunityServiceEvent(CommunityServiceEvent e) {
	}

	public void handleCommunityStatusEvent(CommunityStatusEvent statEvent) {
		// The status is converted with PeopleUtil before it reaches the tray, so the tray gets the
		// converted value, not the raw one.
		asyncUpdateTrayIcon(PeopleUtil.convertFromRtcStatus(statEvent.getStatus()));
	}

	/**
	 * The status is final so the Runnable can capture it. asyncExec queues the update on the UI
	 * thread and returns at once. If no menu manager exists yet, the update is silently dropped.
	 */
	private void asyncUpdateTrayIcon(final int status) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				RTCMenuManager manager = RTCMenuManager.getInstance();
				if (manager!=null){
					manager.updateTrayIcon(status);
				}
			}
		});
	}

	private void updateMultiCommunityStatus() {
		// Multi-community status 0 sends tray value 0, and statuses 1 and 2 both send -1. Any
		// other status leaves the icon unchanged.
		switch (CommunityUtil.getMultiCommunityStatus()) {

		case 0:
			asyncUpdateTrayIcon(0);
			break;
			
		case 1:
			asyncUpdateTrayIcon(-1);
			break;
			
		case 2:
			asyncUpdateTrayIcon(-1);
			break;
		}
	}

	private void registerNwayRichText() {

			// Broadcast the enableNwayRichText plugin preference value.
			Preferences prefs = RTCMainPlugin.getDefault().getPluginPreferences();
			// The preference string is registered unchanged, whatever the store returns for it.
			String pluginPreferenceValue = prefs.getString("enableNwayRichText");
			
			CapabilityUtil.registerCapability(
					"nwayrichText",
					pluginPreferenceValue,
					"com.ibm.collaboration.realtime.core");
		
	}

	/**
	 * Builds the value as "release,buildTag". For example, release "8.0" with tag "B42" gives
	 * "8.0,B42". A null, blank or "unknown" release becomes "unknown" and the tag is dropped. A
	 * bad tag leaves the release alone.
	 */
	private void registerProductVersion() {
		// The product version is in 'release', the build tag in 'coreBuildTag'.
		String release = ProductVersion.getRelease();
		if(release != null && release.trim().length() > 0 && !(release.equals("unknown")))	{
			String coreBuildTag = ProductVersion.getCoreBuildTag();
			if(coreBuildTag != null && coreBuildTag.trim().length() > 0 && !(coreBuildTag.equals("unknown"))) {
				release += ","+coreBuildTag;
			}
		}
		else {
			release = "unknown";
		}
		CapabilityUtil.registerCapability("com.ibm.st.cap.prodVersion", release, "com.ibm.collaboration.realtime.core");
	}
	
	private void registerMsgEventListener() {
		// One handler instance serves both event types. It is created each time this method runs.
		MsgEventHandler handlerInst = new MsgEventHandler();
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.PolicyChanged, handlerInst);
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.ResetUser, handlerInst);

	}
	
	private class MsgEventHandler 	extends MessageEventAdapter {
		/**
		 * Returns true only when it acted: a policy change that applies to the org-tree community,
		 * or a reset-user event.
		 */
		public boolean handleMessageEvent(MessageEvent e) {
			boolean handled = false;
			if (e.matches(MessageEventConstants.PolicyChanged)) {
				// The event must carry a non-null "policyKey". When the key matches, "policyValue"
				// and "connectionUID" must be present too, or the cast or toString calls fail.
				String policy = (String)e.getProperty("policyKey");
				if (policy.equals("im.enableOrganizationTreeView")) {
					Boolean policyValue = (Boolean)e.getProperty("policyValue");
					String uid = (String)e.getProperty("connectionUID");
					boolean reqForDetaultCommunity = isOrgTreeCommnuity(uid);
					if (logger.isLoggable(Level.FINER))
						logger.log(Level.FINER, LogMessages.policyChangedCommunityInfo, new String[] { 
								policy, policyValue.toString(), uid, String.valueOf(reqForDetaultCommunity) });
					
					if (reqForDetaultCommunity) {
						IEclipsePreferences prefs = WorkbenchAdapter.getInstance().getEclipsePreferences("com.ibm.collaboration.realtime", false);
						boolean enableOrgTree = prefs.getBoolean("enableOrgTree", false);
						if (logger.isLoggable(Level.FINER))
							logger.log(Level.FINER, LogMessages.policyChangedPrefChanged, new String[] { 
									policy, "enableOrgTree", Boolean.toString(enableOrgTree), policyValue.toString() });
						
						// The preference is written only when it differs from the policy. It is
						// stored as the string "true" or "false", which getBoolean reads back.
						if (policyValue.booleanValue()!=enableOrgTree) {
							prefs.put("enableOrgTree", String.valueOf(policyValue));
							try {
								// A failed flush is only logged. The value stays changed in memory
								// but may not be saved.
								prefs.flush();
							} catch (Exception ex) {
								if (logger.isLoggable(Level.WARNING))
									logger.warning(ex.getLocalizedMessage());
							}
						}
						// Reported as handled even when the preference already matched and nothing
						// was written.
						handled = true;
					}
				}
			} else if (e.matches(MessageEventConstants.ResetUser)) {
				handleResetUser();
				handled = true;
			}

			return handled;
		}
	}

	/**
	 * Writes and flushes only when the flag is currently true. An already false or unset flag is
	 * left untouched.
	 */
	private void handleResetUser() {
		IEclipsePreferences prefs = WorkbenchAdapter.getInstance().getEclipsePreferences("com.ibm.collaboration.realtime", false);
		if (prefs.getBoolean("enableOrgTree", false)) {
			prefs.put("enableOrgTree", Boolean.toString(false));
			try {
				prefs.flush();
			} catch (Exception ex) {
				if (logger.isLoggable(Level.WARNING))
					logger.warning(ex.getLocalizedMessage());
			}
		}
	}
	
	/**
	 * If the "defaultOrgTreeHost" preference is set, the community counts when its host equals
	 * that value. Otherwise it counts only if it is the default community.
	 */
	private boolean isOrgTreeCommnuity(String comUid) {
		boolean isDefault = false;
		IPreferencesService ps = Platform.getPreferencesService();
		String defaultHost = ps.getString("com.ibm.collaboration.realtime", "defaultOrgTreeHost", null, null);
		if (defaultHost!=null) {
			isDefault = defaultHost.equals(CommunityUtil.getCommunityHost(comUid));
		} else {
			isDefault = CommunityUtil.isDefaultCommunity(comUid);
		}
		return isDefault;
	}
}
