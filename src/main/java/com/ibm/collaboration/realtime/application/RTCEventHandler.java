/*
 * Reacts on the GUI side to message-bus events: IM window opens and closes, policy changes,
 * startup initialization and system-tray tooltip updates. registerEvents subscribes to these five
 * event codes and publishes three strings into UiPlugin's shared-string store.
 * guiHandleMessageEvent then dispatches each event by matching its code. A static counter tracks
 * open IM windows. On initialization, if application recording is enabled, two reporting records
 * are posted: one describing the OS and one listing build properties.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.strings.DynamicMessages;
import com.ibm.collaboration.realtime.application.strings.LogMessages;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;
import com.ibm.collaboration.realtime.magiccarpet.StandardMessageEventConstants;
import com.ibm.collaboration.realtime.messages.ApplicationReportingRecordMessage;
import com.ibm.collaboration.realtime.ui.UiPlugin;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.ibm.collaboration.realtime.util.ProductVersion;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RTCEventHandler extends MessageEventGuiAdapter{
	/**
	 * The same instance is used both to register the listener and to match incoming events in
	 * guiHandleMessageEvent.
	 */
	MessageEventCode SystemTrayUpdate = new MessageEventCode("/app/systemtray/update"); //$NON-NLS-1$
    
    //Id of the Eclipse install preference page, shown or hidden depending on policy
    private final static String ECLIPSE_INSTALL_PREF_PAGE = "org.eclipse.update.internal.ui.preferences.MainPreferencePage"; //$NON-NLS-1$
	private final static Logger logger = Logger.getLogger(RTCEventHandler.class.getPackage().getName());
	/**
	 * Static, so it is shared by every handler instance; it rises on each ImWindowOpened and falls
	 * on each ImWindowClosed, with no lower bound and no reset.
	 */
	private static int openChatWindowCount = 0;

	@Override
	protected void registerEvents() {
		// Calls the superclass first so that the base adapter's own registrations are kept
		// alongside the ones added here.
		super.registerEvents();
	 	registerEventListener(StandardMessageEventConstants.InitializeCommand);
	 	registerEventListener(SystemTrayUpdate);
		registerEventListener(MessageEventConstants.ImWindowOpened);
		registerEventListener(MessageEventConstants.ImWindowClosed);
		registerEventListener(MessageEventConstants.PolicyChanged);
		// Publishes the exit-prompt title, the exit-prompt content and the about label under fixed
		// keys in UiPlugin's shared-string store.
		UiPlugin.getDefault().setSharedString("com.ibm.collaboration.realtime.application.open_window_exit_prompt_title", Messages.ibmLotusSametimeConnect); //$NON-NLS-1$
		UiPlugin.getDefault().setSharedString("com.ibm.collaboration.realtime.application.open_window_exit_prompt_content", DynamicMessages.openWindowExitPrompt); //$NON-NLS-1$
		UiPlugin.getDefault().setSharedString("com.ibm.collaboration.realtime.application.about_sametime_dots", Messages.about_sametime_dots); //$NON-NLS-1$
	}
	
	public void guiHandleMessageEvent(MessageEvent event) {
		// The branches are exclusive, so an event handled by one branch is never handled by a
		// later one; an event that matches none of them is ignored.
		if (event.matches(MessageEventConstants.ImWindowOpened)){
			++openChatWindowCount;
		}
		else if (event.matches(MessageEventConstants.ImWindowClosed)){
			--openChatWindowCount;
		}
		else if (event.matches(MessageEventConstants.PolicyChanged)) {
			handlePolicyChanged(event);
		}
		else if (event.matches(StandardMessageEventConstants.InitializeCommand)){
    		if (PlatformUtil.isApplicationRecordingEnabled()) {
    			postApplicationReportingRecordMessages();
    		}
		}
		else if (event.matches(SystemTrayUpdate)){
	        String toolTipText = (String)event.getProperty("toolTipText"); //$NON-NLS-1$
	        // A missing toolTipText property leaves the current tray tooltip unchanged.
	        if (null != toolTipText)
	        {
	        	RTCMenuManager.setToolTipText(toolTipText);	
	        }
		}
	}

    private void postApplicationReportingRecordMessages() {
        ApplicationReportingRecordMessage armsg = new ApplicationReportingRecordMessage();
        armsg.setResource("Sametime");  //$NON-NLS-1$
        // Builds the first record's description. For example, on Linux with /etc/redhat-release
        // present it reads "os/name:Linux,version:RedHat".
        StringBuffer sb = new StringBuffer();
        sb.append("os/name:");  //$NON-NLS-1$
        sb.append(java.lang.System.getProperty("os.name")); //$NON-NLS-1$
        sb.append(",version:");  //$NON-NLS-1$
        // On Linux the distribution name comes from release-file detection; on other systems the
        // os.version property is used.
        if (!java.lang.System.getProperty("os.name").equals("Linux"))  //$NON-NLS-1$//$NON-NLS-2$
            sb.append(java.lang.System.getProperty("os.version"));  //$NON-NLS-1$
        else
            sb.append(getLinuxVersion());
        String description = sb.toString();
        armsg.setDescription(description);
        armsg.post();
        // log that we have posted this application reporting record
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, LogMessages.RTCEventHandler_8+description);
        }

        Properties props = ProductVersion.getBuildProperties();
        
        armsg = new ApplicationReportingRecordMessage();
        armsg.setResource("Sametime");  //$NON-NLS-1$
        sb = new StringBuffer();
        sb.append("version/"); //$NON-NLS-1$
     
        // If this is running in the Eclipse IDE then add the "type" of IDE to the build properties.
        String vm = java.lang.System.getProperty("eclipse.vm");  //$NON-NLS-1$
        // When eclipse.vm is unset, the run is treated as inside the IDE, and build.type is
        // overwritten on the props object before it is serialized.
        if (vm == null) {
            props.setProperty(RTCMainPlugin.PROPERTY_BUILD_TYPE, "IDE");  //$NON-NLS-1$
        }

		// Append each build property as name:value
		int count = 0;
		// Pairs appear in whatever order Properties enumerates them, and count only decides where
		// commas go. For example, two properties a=1 and b=2 give "version/a:1,b:2,os.name:Linux".
		// With no properties the result is "version/,os.name:…", because the comma after the loop
		// is always appended.
		for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements(); ) {
			String name = (String)e.nextElement();
			String value = props.getProperty(name);
			if (count > 0) {
				sb.append(","); //$NON-NLS-1$
			}
			sb.append(name);
			sb.append(":"); //$NON-NLS-1$
			sb.append(value);
			count++;
		}
		sb.append(",");
		sb.append("os.name:"); //$NON-NLS-1$
		sb.append(java.lang.System.getProperty("os.name")); //$NON-NLS-1$
		
        
        description = sb.toString();
        armsg.setDescription(description);
        armsg.post();
        
        // log that we have posted this application reporting record
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, LogMessages.RTCEventHandler_7+description);
        }
    }
 
	/**
	 * Acts only on the AllowUserPluginUpdates policy, in the standalone client, and for the
	 * default community's connection. A false policyValue hides the Eclipse install preference
	 * page, and true shows it again. policyValue is expected to be a Boolean.
	 */
	private void handlePolicyChanged(MessageEvent event) {
		String policyKey = (String)event.getProperty("policyKey"); //$NON-NLS-1$
		if ("AllowUserPluginUpdates".equals(policyKey)) {
			if (WorkbenchAdapter.isStandalone()) {
				String connectionUID = (String)event.getProperty("connectionUID"); //$NON-NLS-1$
				// A null or different connectionUID fails the equals test, so policy changes for
				// other connections are ignored.
				if (CommunityUtil.getDefaultCommunity().getId().equals(connectionUID)) {
					boolean policyValue = ((Boolean)event.getProperty("policyValue")).booleanValue(); //$NON-NLS-1$
					if (!policyValue) {
						WorkbenchAdapter.getInstance().filterPreferencePage(ECLIPSE_INSTALL_PREF_PAGE);
					} 
					else {
						WorkbenchAdapter.getInstance().unfilterPreferencePage(ECLIPSE_INSTALL_PREF_PAGE);
					}
				}
			}
		}		
	}

	public static int getOpenChatWindowCount() {
		return openChatWindowCount;
	}
	
	private String getLinuxVersion() {
	    String version = null;
        // The release files are checked in a fixed order and the first match wins, so both SuSE
        // and SUSE spellings report "SUSE". A system with none of these files reports "Other".
        if (new File("/etc/openclient-release").exists()) { //$NON-NLS-1$
            version = "IBM OpenClient"; //$NON-NLS-1$
        }
        if (version == null && new File("/etc/c4eb-release").exists()) { //$NON-NLS-1$
            version = "IBM c4eb"; //$NON-NLS-1$
        }
        if (version == null && new File("/etc/SuSE-release").exists()) { //$NON-NLS-1$
            version = "SUSE"; //$NON-NLS-1$
        }
        if (version == null && new File("/etc/SUSE-release").exists()) { //$NON-NLS-1$
            version = "SUSE"; //$NON-NLS-1$
        }
        if (version == null && new File("/etc/redhat-release").exists()) { //$NON-NLS-1$
            version = "RedHat"; //$NON-NLS-1$
        }
        if (version == null) { // Linux something else
            version = "Other"; //$NON-NLS-1$
        }
        return version;
	}

}
