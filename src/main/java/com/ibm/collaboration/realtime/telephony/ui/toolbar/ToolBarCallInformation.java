/*
 * Action that opens the call information dialog for the current call, bound to Ctrl+N, the same
 * accelerator that ToolBarCallinNumber returns. Enablement simply follows the base action, and the
 * icon uses the "_d" image when disabled and a scaled copy in high-contrast mode. Every path in
 * isVisible returns true, so the action is always shown.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.CallInformationDialog;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.List;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

/**
 * Implements the Call Information button on the control window
 */
public class ToolBarCallInformation extends CallAction
{
	
	public ToolBarCallInformation()
	{
		super();
	}

	public void run()
	{
		// The last argument is true when the control is not a call window.
		CallInformationDialog.showDialog(getControlShell(), getCall(), !isControlCallWindow());
	}

	public int getAccelerator()
	{
		return SWT.CTRL | 'N';
	}
	
	public boolean isEnabled() {
		if (super.isEnabled() == false) {
			return false;
		}
		return true;
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor imageDescriptor = null;
		if (isEnabled() == false)
		{
			imageDescriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Information_16x16_d.png"); //$NON-NLS-1$
		}
		else
		{
			imageDescriptor = TelephonyUIPlugin.getDefault().getImageDescriptor("images/Information_16x16.png"); //$NON-NLS-1$
		}
		if (SwtUtils.usingHighContrast()) {
			return SwtUtils.getScaledImageDescriptor(imageDescriptor);
		}
		return imageDescriptor;
	}

	public String getToolTipText()
	{
		return Messages.title_call_information;
	}

	public String getMenuText()
	{
		return Messages.menu_call_information;
	}

	public boolean isVisible()
	{
		// The provider, call-in and add-on checks each run in turn until one succeeds, and the
		// final return also yields true.
		if (hasMultipleProviders()) {
			return true;
		}
		if (hasCallIn() == true) {
			return true;
		}
		if (TelephonyUIPlugin.getDefault().hasCallInfoAddOns()) {
			return true;
		}
		
		return true;
	}
		
	/**
	 * True only when more than one service provider is registered, and a null provider list counts
	 * as none.
	 */
	private boolean hasMultipleProviders() {
		List serviceProviders = ProviderFactory.getInstance().createServiceProviderManager().getProviders();
		if (serviceProviders == null)  {
			return false;
		} else {
			return serviceProviders.size() > 1;
		}
	}
	
	/**
	 * Any exception from getProperties is swallowed and treated as having no properties, which
	 * yields false.
	 */
	private boolean hasCallIn() {
		Properties callProperties = null;
		try {
			callProperties = getCall().getProperties();
		} catch (Exception e) {
		}
		if(callProperties == null) {
			return false;
		}

		String callInNumberAux = callProperties.getProperty("CallinNumberAux"); //$NON-NLS-1$
		String callInNumberToll = callProperties.getProperty("CallinNumberToll"); //$NON-NLS-1$
		String callInNumberTollFree = callProperties.getProperty("CallinNumberTollFree"); //$NON-NLS-1$
		String accessCode = callProperties.getProperty("Passcode"); //$NON-NLS-1$
		// True if any of the four call-in or passcode properties is present, even with an empty
		// value.
		if (callInNumberAux == null && callInNumberToll == null && callInNumberTollFree == null && accessCode == null) {
			return false;
		} else {
			 return true;
		}
	}
}
