/*
 * Action that opens the call-in numbers dialog, bound to Ctrl+N like ToolBarCallInformation. It is
 * enabled when the base action is enabled and ActionUtils allows call-in numbers for the call and
 * the CTC flag. It is visible for every telephone call, and it uses the information icons,
 * switching to the disabled image and to a scaled copy as ToolBarCallInformation does.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

/**
 * Opens the call-in numbers dialog from the call window.
 */
public class ToolBarCallinNumber extends CallAction {
	
	public void run() {
		openCallInDialog();
	}
	
	
	public int getAccelerator() {
		return SWT.CTRL | 'N';
	}
	public boolean isEnabled() {
		if(!super.isEnabled()) {
			return false;
		}
		// The CTC flag from the base action is passed along so ActionUtils can decide per call
		// type.
		return ActionUtils.isCallinNumberAllowed(getCall(), isCTC());
	}
	
	public ImageDescriptor getImageDescriptor() {
		ImageDescriptor imageDescriptor = null;
		if (isEnabled() == false) {
			imageDescriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Information_16x16_d.png"); //$NON-NLS-1$
		} else {
			imageDescriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Information_16x16.png"); //$NON-NLS-1$
		}
		if (SwtUtils.usingHighContrast()) {
			return SwtUtils.getScaledImageDescriptor(imageDescriptor);
		}
		return imageDescriptor;
	}
	public String getToolTipText() {
		return SwtUtils.removeMnemonic(Messages.call_in_number);
	}
		
	public String getMenuText() {
		return Messages.menu_call_in_numbers;
	}
	
	public boolean isVisible() {
		// Visibility ignores isEnabled, so a telephone call shows the action even when it is
		// greyed out.
		if(getCall() != null && getCall().isTelephoneCall()) {
			return true;
		} else {
			return false;
		}
		
	}

}
