/*
 * Toolbar and menu action that opens the audio/video hardware settings dialog for the current
 * call. It is shown only when enabled and not on Linux, and it is enabled only when the base
 * action is enabled, the device in use is the computer and ActionUtils allows it for the call and
 * local participant.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.OSUtils;

/**
 * Button to handle AV hardware settings from the call window toolbar
 */
public class ToolBarAVHardwareSettings extends CallAction{

	public void run() {
		super.openAVHardwareSettingsDialog();
	}
	public String getToolTipText() {
		return SwtUtils.removeMnemonic(Messages.menu_av_hardware_settings);
	}
	public String getMenuText() {
		return Messages.menu_av_hardware_settings;
	}
	public boolean isVisible() {
		// Visibility follows isEnabled, so a disabled action is hidden rather than greyed out.
		if (OSUtils.isLinux() || !isEnabled()) {
			return false;
		} else {
			return true;
		}
	}
	public boolean isEnabled() {
		if(!super.isEnabled()){
			return false;
		}
		
		// A null device in use disables the action as well as a non-computer one.
		if (getDeviceInUse() == null || !getDeviceInUse().isComputer()) {
			return false;
		}
		return ActionUtils.isAVHardwareSettingsAllowed(getCall(), getLocalParticipant());
	}

	public void dispose() {}
}
