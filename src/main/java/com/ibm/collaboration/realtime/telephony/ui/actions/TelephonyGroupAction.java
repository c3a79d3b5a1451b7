/*
 * Starts an audio call with a group's online members and guards against repeated clicks. run sets
 * _processing, which blocks further runs and makes isEnabled false. A display timer then clears
 * the flag after the "startCallInterval" preference. If starting the call throws, the flag is
 * cleared at once and the error is logged.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class TelephonyGroupAction extends CallGroupAction {

	private static final Logger _logger = Logger.getLogger(TelephonyGroupAction.class
			.getPackage().getName());

	/**
	 * Read once at construction and used as milliseconds for timerExec; for example, 2000 keeps
	 * the action disabled for two seconds after a start.
	 */
	private int _interval = TelephonyUIPlugin.getDefault().getPreferenceStore().getInt("startCallInterval");

	/**
	 * Set by run; cleared by the timer or by the failure path.
	 */
	private boolean _processing;

	public void run() {
		if (_processing) {
			return;
		}
		_processing = true;
		try {
			TelephonyUtil.startAudioCall(getOnlinePersons());
			// Display.getCurrent only returns a display on the UI thread, so run is expected to
			// execute there. Any failure lands in the catch below.
			Display.getCurrent().timerExec(_interval, new Runnable(){
		
				public void run() {
					_processing = false;
				}		
			});
		} catch (Throwable e) {
			// Any Throwable clears the flag, so a failed start does not leave the action blocked.
			// The failure is logged at WARNING with the persons bound into the message.
			_processing = false;
			String message = NLS.bind("Error starting call with {0}",
					getOnlinePersons());
			_logger.log(Level.WARNING, message, e);
		}
	}

	public boolean isVisible() {
		if( TelephonyUIPlugin.isHideTelephonyUI() )
			return false;
		if(!CommunityAdapter.isAllowVoiceChat() && !CommunityAdapter.isAllowTelephony())
			return false;
		return true;
	}

	/**
	 * Disabled while a start is in progress and when the full member list is not a valid audio
	 * call selection.
	 */
	public boolean isEnabled() {
		if( !_processing &&
				TelephonyUtil.isValidAudioCallSelection(getAllPersons())) {
			return true;
		}
		return false;
	}

	public String getText() {
		return Messages.create_voice_chat_with_group;
	}

	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor rv = null;
		
		rv = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Click_to_Call_18x18.png"); //$NON-NLS-1$
		
		if(SwtUtils.usingHighContrast()) {
			rv = SwtUtils.getScaledImageDescriptor(rv);
		}
		
		return rv;
	}
}
