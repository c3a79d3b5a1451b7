/*
 * Action that opens the sound adjustment dialog, bound to Ctrl+A. Visibility needs the local user
 * not paused, an audio/video controller supporting speaker or microphone volume, and a call, local
 * participant and device in use that ActionUtils accepts. Enablement applies the same ActionUtils
 * check without requiring a device, and the icon switches between the normal and "_D" images
 * according to isEnabled.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

/**
 * Implements the Adjust Sound Settings button on the control window
 */
public class ToolBarAdjustSoundSettings extends CallAction {
	/**
	 * The logger is named after the package, so its level settings are shared with other loggers
	 * of that name.
	 */
	static final Logger _logger = Logger.getLogger(ToolBarAdjustSoundSettings.class.getPackage().getName());
	
	public int getAccelerator() {
		// SWT.CTRL combined with the character gives the Ctrl+A accelerator.
		return SWT.CTRL | 'A';
	}
	
	public void run() {
		super.openAdjustSndDialog();
	}

	public void dispose() {}

	public String getToolTipText() {
		return SwtUtils.removeMnemonic(Messages.menu_adjust_sound_settings); 
	}
	
	public String getMenuText() {
		return Messages.menu_adjust_sound_settings;
	}
	
	/**
	 * Hidden while the local user is paused, or when no controller exists or it supports neither
	 * volume capability.
	 */
	public boolean isVisible() {
		if (isLocalUserPaused() == true)
		{
			return false;
		}
		
		AudioVideoDeviceController avc = null;
		try {
			avc = TelephonyCallHandler.getAudioVideoDeviceController();
			if (avc != null && 
				  (avc.isCapabilitySupported("speakerVolume") ||  //$NON-NLS-1$
				  avc.isCapabilitySupported("microphoneVolume") ) ) { //$NON-NLS-1$
			} else {
				return false;
			}
		} catch (TelephonyServiceException e) {
			// When fetching the controller throws, the error is logged and the method falls
			// through to the call checks instead of hiding the action.
			_logger.log(Level.SEVERE,e.getLocalizedMessage(),e);
		}
		 // Visibility requires a device in use, whereas isEnabled passes the device to ActionUtils
		 // even when it is null.
		 if (getCall() == null || getLocalParticipant() == null || getDeviceInUse() == null ) {
			 return false;
		 } else {
			return ActionUtils.isAdjustSoundSettingsAllowed(getCall(), getLocalParticipant(),getDeviceInUse());
		 }
	}
	
	public boolean isEnabled() {
		if(!super.isEnabled()){
			return false;
		}
		if (getCall() == null || getLocalParticipant() == null) {
			return false;
		} else {
			return ActionUtils.isAdjustSoundSettingsAllowed(getCall(), getLocalParticipant(),getDeviceInUse());
		}
	}
	
	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor imageDescriptor = null;
		if (isEnabled())
		{
			imageDescriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Volume_16x16.png"); //$NON-NLS-1$
		} else
		{
			imageDescriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Volume_16x16_D.png"); //$NON-NLS-1$
		}
		// In high-contrast mode a scaled copy of the chosen descriptor is returned.
		if (SwtUtils.usingHighContrast()) {
			return SwtUtils.getScaledImageDescriptor(imageDescriptor);
		}
		return imageDescriptor;
	}
}
