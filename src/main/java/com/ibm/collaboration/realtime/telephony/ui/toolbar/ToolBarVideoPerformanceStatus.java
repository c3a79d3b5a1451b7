package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.preferences.Preferences;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

/**
 * Action for showing the Video Performance Status window
 *
 */
public class ToolBarVideoPerformanceStatus extends CallAction {

	public void run() {

		// Guards keyboard or programmatic invocation as well as the button.
		if (!isEnabled()) {
			return;
		}
		
		getControl().openVideoStatisticsDialog();
	}

	
	public String getToolTipText() {
		return SwtUtils.removeMnemonic(getMenuText());
	}
	
	public String getMenuText() {
		return Messages.show_video_stats;
	}
	
	@Override
	public boolean isEnabled() {
		// if the call action is enabled (not in video window)
		if (!super.isEnabled()) {
			return false;
		}

		// if the stats are not enabled
		if (!Preferences.getEnableVideoStatistics()) {
			return false;
		}

		// if we are not in a video call on a computer endpoint
		final Call call = getCall();
		// getCall() is assumed non-null once super.isEnabled() passes. The endpoint is
		// null-checked before isComputer().
		if (!call.isVideoCall() || 
				(call.getEndpoint() == null) || 
				!call.getEndpoint().isComputer()) {
			return false;
		}

		return true;
	}
	
	@Override
	public boolean isVisible() {		
		// Hidden whenever disabled, so the button never shows greyed out.
		return isEnabled();
	}
}
