package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.endpoint.EndpointDescriptorInternal;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells the user that the call cannot be completed with the given endpoint and lets
 * them choose one of the supported telephone endpoints instead. The chosen endpoint
 * becomes the preferred endpoint.
 */

public class CallEndpointUnsupportedDialog extends Dialog {
	private EndpointDescriptor _endpoint = null;
	private List<EndpointDescriptor> _supportedList = null;
	private String _selectedEndpointKey = null;
	private Button _callButton = null;

	/**
	 * The endpoint is read when the dialog area is built, so it must not be null by then.
	 */
	public CallEndpointUnsupportedDialog(Shell parentShell, EndpointDescriptor endpoint) {
		super(parentShell);
		// ON_TOP keeps the prompt above other windows so the user sees why the call did not start.
		setShellStyle(getShellStyle() | SWT.ON_TOP);
		_endpoint = endpoint;
		// Holds the offered descriptors in the same order as the rows of the list widget, so a
		// selection index maps straight to an entry here.
		_supportedList = new ArrayList<EndpointDescriptor>();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.call_set_up);
		shell.setImage(ImageCache.getImage(ImHub.getDefault(),"images/icon.png"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout(1,false);
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		dialogArea.setLayout(layout);
		Label message1 = new Label(dialogArea,SWT.WRAP);
		// the text names the provider first, then the device (as EndpointSelectionDialog gives it)
		ServiceProvider provider = ServiceProviderUtil.getServiceProvider(ServiceProviderUtil.getAudioServiceProviderId(_endpoint), null);
		message1.setText(NLS.bind(Messages.call_cannot_be_completed, provider == null ? "" : provider.getDisplayName(), _endpoint.getLabel())); //$NON-NLS-1$
		
		// A single-selection list, so exactly one endpoint key is tracked at a time.
		final org.eclipse.swt.widgets.List supportedEndpointList = new org.eclipse.swt.widgets.List(dialogArea,SWT.SINGLE|SWT.V_SCROLL|SWT.BORDER);
		supportedEndpointList.setLayoutData(new GridData(300,70));
		List<EndpointDescriptor> allEndpoints = EndpointManager.getEndpoints();
		for(EndpointDescriptor d: allEndpoints) {
			// Only internal endpoints that are not marked as non-SUT endpoints are offered
			if( !(d instanceof EndpointDescriptorInternal) || ((EndpointDescriptorInternal)d).isNonSutEndpoint() ) {
				continue;
			}
			// Only telephone endpoints can take the call; voicemail devices are left out as well.
			if( !d.isTelephone()) {
				continue;
			}
			
			if( d.isVoicemailDevice() ) {
				continue;
			}
			
			_supportedList.add(d);
			// Each row reads as label and display value joined by a colon, for example "Office:
			// 5551234".
			supportedEndpointList.add(d.getLabel() + ": " + d.getDisplayValue());
		}
		// Preselects the first entry so OK works without the user clicking. With an empty list the
		// key stays null and OK falls back to cancel.
		if( _supportedList.size() > 0 ) {
			supportedEndpointList.setSelection(0);
			_selectedEndpointKey = _supportedList.get(0).getKey();
			supportedEndpointList.setFocus();
		}

		supportedEndpointList.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {
			}

			public void widgetSelected(SelectionEvent arg0) {
				int selectedIndex = supportedEndpointList.getSelectionIndex();
				// Looks up the key by row index, which relies on the row order matching
				// _supportedList.
				_selectedEndpointKey = _supportedList.get(selectedIndex).getKey();
			}
		});
		
		Label message2 = new Label(dialogArea,SWT.WRAP);
		message2.setText(Messages.choose_provider_in_preferences);

		return this.dialogArea;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		_callButton = createButton(parent, IDialogConstants.OK_ID, Messages.call_num, true);
		// Nothing can be called when no supported endpoint is listed
		if( _supportedList.isEmpty() ) {
			_callButton.setEnabled(false);
		}
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.cancel, false);
	}

	/**
	 * Handles button pressed events for each of the buttons in the button bar. OK stores the
	 * selected endpoint as the preferred endpoint; without a selection the dialog is cancelled.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if( buttonId == IDialogConstants.OK_ID ) {			
			// A null key is only possible when nothing was listed, and then the result is treated
			// as a cancel.
			if( _selectedEndpointKey != null) {
				EndpointManager.setPreferredEndpoint(_selectedEndpointKey);
			} else {
				// no endpoint selected
				setReturnCode(CANCEL);
			}
		}else {
			// CANCEL_ID
			setReturnCode(CANCEL);
		}
		// Closes the dialog for both buttons; the return code tells the caller whether a preferred
		// endpoint was set.
		this.close();
	}
}
