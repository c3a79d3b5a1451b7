/*
 * Lets the user pick another device when a call cannot go ahead on its current endpoint, then
 * writes the choice back into the CallOptionsInternal it was given. The current device comes from
 * the call options or, failing that, from the preferred endpoint. createDialogArea picks one of
 * three layouts by call type and provider support. Each layout fills a read-only combo with the
 * labels of the compatible devices, and combo and radio changes call setSelectedDevice, so
 * _newSelectedDevice stays in step with the screen. The Call button runs updateCallOptions, so the
 * caller reads the chosen device and video flag from the options once open() returns OK.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.preferences.TelephonyConnectionSettingsPreferencePage;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EndpointSelectionDialog extends Dialog {

	/**
	 * Keyed by the label shown in the combo; setSelectedDevice maps the selected label back to its
	 * descriptor. The constructor replaces this empty map with the caller's.
	 */
	private Map<String, EndpointDescriptor> _compatibleDevices = new HashMap<String, EndpointDescriptor>();
	
	private CallOptionsInternal _callOptions;
	/**
	 * _currentDevice is the device the call was meant to use and may be null; _newSelectedDevice
	 * is what updateCallOptions writes to the options.
	 */
	private EndpointDescriptor _currentDevice, _newSelectedDevice;
	private Combo _cmbSupportedDevices;
	private Button _btnCall;
	/**
	 * Set only by the video layout's radios, and _audioOnly also when no compatible device exists;
	 * both stay false in the other layouts.
	 */
	private boolean _markAsVideoCapable, _audioOnly;
	
	/**
	 * Pixel margins and indents; VERTICAL_SPAN is the number of grid rows the video layout's combo
	 * spans.
	 */
	private static int
		MARGIN_LAYOUT = 15,
		VERTICAL_INDENT = 10,
		HORIZONTAL_INDENT = 20,
		HORIZONTAL_INDENT_2 = 35,
		VERTICAL_SPAN = 8;
	
	public EndpointSelectionDialog(CallOptionsInternal callOptions,
			Map<String, EndpointDescriptor> compatibleDevices) {
		super(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell());
		
		_callOptions = callOptions;
		_currentDevice = (_callOptions.getEndpointDescriptor() != null) ? 
				_callOptions.getEndpointDescriptor() : EndpointManager.getPreferredEndpoint(); 
		_compatibleDevices = compatibleDevices;
	}
		
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.call_set_up);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = MARGIN_LAYOUT;
		layout.marginHeight = MARGIN_LAYOUT;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The video layout is used only when there is a current device and its provider supports
		// it. The null check must come first, because isCurrentEndpointSupported dereferences
		// _currentDevice. A telephone call that fails those tests gets the telephone layout, and
		// anything else gets the default one.
		if (_callOptions.isVideoCall() && _currentDevice != null && isCurrentEndpointSupported()) {
			createDialogForVideoCallType(composite);
		} else if (_callOptions.isTelephoneCall()) {
			createDialogForTelephoneCallType(composite);
		} else {
			createDefaultDialog(composite);
		}
		
		// Initial sync, so pressing Call without touching the combo uses its first entry, or the
		// current device when the combo is disabled.
		setSelectedDevice();
		return composite;
	}
	
	/**
	 * Same message and combo as the telephone layout, plus a link that leaves this dialog for the
	 * provider preferences.
	 */
	private void createDefaultDialog(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(NLS.bind(Messages.call_cannot_be_completed, getServiceProviderName(), getCurrentDeviceLabel()));
		
		_cmbSupportedDevices = new Combo(composite, SWT.READ_ONLY);
		GridData gd = new GridData();
		gd.verticalIndent = VERTICAL_INDENT;
		gd.horizontalIndent = HORIZONTAL_INDENT;
		_cmbSupportedDevices.setLayoutData(gd);
		_cmbSupportedDevices.setItems(getDevicesListToDisplay());
		_cmbSupportedDevices.select(0);
		_cmbSupportedDevices.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSelectedDevice();
			}
		});

		Link l = new Link(composite, SWT.NONE);
		GridData g = new GridData();
		g.verticalIndent = VERTICAL_INDENT;
		l.setLayoutData(g);
		l.setText(Messages.choose_provider_in_preferences);
		l.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Runs later on the UI thread instead of inside the link's own selection event.
				// The dialog closes as Cancel so the caller does not place the call, and then the
				// preferences page opens.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						setReturnCode(Window.CANCEL);
						close();
						openServiceProviderPreferencePage();
					}
				});
			}
		});
	}
	
	/**
	 * The width hint of 440 makes the wrapping label break into lines instead of stretching the
	 * dialog.
	 */
	private void createDialogForTelephoneCallType(Composite composite) {
		Label label = new Label(composite, SWT.WRAP);
		GridData gd = new GridData();
		gd.widthHint = 440;
		label.setLayoutData(gd);
		label.setText(NLS.bind(Messages.call_cannot_be_completed, getServiceProviderName(), getCurrentDeviceLabel()));
		
		_cmbSupportedDevices = new Combo(composite, SWT.READ_ONLY);
		gd = new GridData();
		gd.verticalIndent = VERTICAL_INDENT;
		gd.horizontalIndent = HORIZONTAL_INDENT;
		_cmbSupportedDevices.setLayoutData(gd);
		_cmbSupportedDevices.setItems(getDevicesListToDisplay());
		_cmbSupportedDevices.select(0);
		_cmbSupportedDevices.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSelectedDevice();
			}
		});
	}
	
	private void createDialogForVideoCallType(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData());

		// A tel URI device gets only the message and no radios, so the combo stays enabled and,
		// for a video call, Call is enabled.
		if (TelephonyCoreUtil.isTelUri(_currentDevice.getAddressUri())) {
			label.setText(NLS.bind(Messages.device_not_supporting_video2, _currentDevice.getLabel()));
		} else {
			label.setText(Messages.device_not_supporting_video);
			
			// First radio: the call goes audio-only on the current device. Disabling the combo
			// makes setSelectedDevice fall back to _currentDevice.
			Button buttonMarkAsVideoCapable = new Button(composite, SWT.RADIO);
			buttonMarkAsVideoCapable.setText(NLS.bind(Messages.device_not_supporting_video_option1, _currentDevice.getLabel()));
			GridData gd = new GridData();
			gd.verticalIndent = VERTICAL_INDENT;
			gd.horizontalIndent = HORIZONTAL_INDENT;
			buttonMarkAsVideoCapable.setLayoutData(gd);
			buttonMarkAsVideoCapable.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					_cmbSupportedDevices.setEnabled(false);
					_markAsVideoCapable = false;
					_audioOnly = true;
					setCallButtonEnabled(false);
					setSelectedDevice();
				}
			});
			
			// Second radio: keeps the current device and has updateCallOptions mark it as
			// video-capable.
			Button buttonAnotherDevice = new Button(composite, SWT.RADIO);
			buttonAnotherDevice.setText(NLS.bind(Messages.device_not_supporting_video_option2, _currentDevice.getLabel()));
			gd = new GridData();
			gd.verticalIndent = VERTICAL_INDENT;
			gd.horizontalIndent = HORIZONTAL_INDENT;
			buttonAnotherDevice.setLayoutData(gd);
			buttonAnotherDevice.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					_cmbSupportedDevices.setEnabled(false);
					_markAsVideoCapable = true;
					_audioOnly = false;
					setCallButtonEnabled(false);
					setSelectedDevice();
				}
			});
			
			// Third radio: choose from the combo; Call is disabled when there are no compatible
			// devices.
			Button buttonSuitableDevice = new Button(composite, SWT.RADIO);
			buttonSuitableDevice.setText(Messages.device_not_supporting_video_option3);
			gd = new GridData();
			gd.verticalIndent = VERTICAL_INDENT;
			gd.horizontalIndent = HORIZONTAL_INDENT;
			buttonSuitableDevice.setLayoutData(gd);
			buttonSuitableDevice.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					_cmbSupportedDevices.setEnabled(true);
					_markAsVideoCapable = false;
					_audioOnly = false;
					setCallButtonEnabled(true);
					setSelectedDevice();
				}
			});
		
			// Preselecting a radio fires no listener, so the audio-only flag is set by hand here;
			// the flag also disables the combo below.
			if (_compatibleDevices.size() == 0) {
				_audioOnly = true;
				buttonMarkAsVideoCapable.setSelection(true);
				buttonMarkAsVideoCapable.setFocus();
			} else {
				buttonSuitableDevice.setSelection(true);
				buttonSuitableDevice.setFocus();
			}			
		}
		
		// Created after the radios whose listeners use it; those listeners run only on later
		// clicks.
		_cmbSupportedDevices = new Combo(composite, SWT.READ_ONLY);
		GridData gd = new GridData();
		gd.horizontalIndent = HORIZONTAL_INDENT_2;
		gd.verticalSpan = VERTICAL_SPAN;
		_cmbSupportedDevices.setLayoutData(gd);
		_cmbSupportedDevices.setItems(getDevicesListToDisplay());
		_cmbSupportedDevices.select(0);
		// With an empty map the combo holds a single placeholder label that maps to no descriptor,
		// so when the combo is enabled setSelectedDevice yields null.
		_cmbSupportedDevices.setEnabled(!_audioOnly);
		_cmbSupportedDevices.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setSelectedDevice();
			}
		});
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Runs updateCallOptions and then closes as OK, so the options already hold the choice
		// when open() returns.
		_btnCall = createButton(parent, IDialogConstants.OK_ID, Messages.call, true);
		_btnCall.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateCallOptions();
				setReturnCode(Window.OK);
				close();			
			}
		});
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		
		// The initial radio selection is programmatic, so it fires no listener; its state is set
		// where the radio is preselected.
		setCallButtonEnabled(!_callOptions.isVideoCall());
	}
		
	private void openServiceProviderPreferencePage() {
		WorkbenchAdapter.showPreferences(TelephonyConnectionSettingsPreferencePage.class.getName(), 
				"ADD_MODE"); //$NON-NLS-1$
	}
	
	/**
	 * Example: true with an empty map disables Call; false, or any non-empty map, enables it. A
	 * video call starts with false and any other call with true.
	 */
	private void setCallButtonEnabled(boolean restricted) {
		if (restricted && _compatibleDevices.size() == 0 ) {
			_btnCall.setEnabled(false);
		} else {
			_btnCall.setEnabled(true);
		}
	}
	
	/**
	 * With the combo enabled, the selected label is looked up in the map; with it disabled, the
	 * current device is kept, as for the first two video radios.
	 */
	private void setSelectedDevice() {
		if (_cmbSupportedDevices.isEnabled()) {
			String devKey = _cmbSupportedDevices.getItem(_cmbSupportedDevices.getSelectionIndex());
			_newSelectedDevice = _compatibleDevices.get(devKey);
		} else {
			_newSelectedDevice = _currentDevice;
		}
	}
	
	private void updateCallOptions() {
		// Sets the flag on the descriptor object itself, which is _currentDevice when the second
		// radio has disabled the combo.
		if (_markAsVideoCapable) {
			_newSelectedDevice.setIsVideoDevice(true);
		}
		if (_audioOnly) {
			// Audio-only turns video off in the options; the endpoint is written in every case,
			// even when it is null.
			_callOptions.setVideoCall(false);
		}
		
		_callOptions.setEndpointDescriptor(_newSelectedDevice);
	}
	
	/** The device the call could not use; with no device chosen nor preferred, none. */
	private String getCurrentDeviceLabel() {
		return _currentDevice == null ? Messages.none : _currentDevice.getLabel();
	}

	/**
	 * Empty when no provider matches the ServiceProviderId and communityId properties, which
	 * leaves a blank in the bound message.
	 */
	private String getServiceProviderName() {
		String providerName = ""; //$NON-NLS-1$
		String serviceProviderId = _callOptions.getProperties().getProperty("ServiceProviderId"); //$NON-NLS-1$
		String communityId = _callOptions.getProperties().getProperty("communityId"); //$NON-NLS-1$
		ServiceProvider svcProvider = ProviderFactory.getInstance().createServiceProviderManager()
				.getProvider(serviceProviderId, communityId);
		if (svcProvider != null) {
			providerName = svcProvider.getDisplayName();
		}
		
		return providerName;
	}
	
	/**
	 * When the map is empty, a placeholder is chosen by call type, with video checked first;
	 * otherwise the result is the labels in the map's hash order, not sorted.
	 */
	private String[] getDevicesListToDisplay() {
		if (_compatibleDevices.size() == 0) {
			if (_callOptions.isVideoCall()) {
				return new String[] { Messages.no_video_devices_available };
			} else if (_callOptions.isTelephoneCall()) {
				return new String[] { Messages.no_telephone_devices_available };
			}
			
			return new String[] { Messages.no_suitable_devices_available };
		}
		
		return _compatibleDevices.keySet().toArray(new String[_compatibleDevices.keySet().size()]);
	}
	
	/**
	 * A telephone video call on a device already flagged as video passes without asking the
	 * provider; otherwise ServiceProviderUtil decides from the same ids, the call type and the
	 * meeting flag.
	 */
	private boolean isCurrentEndpointSupported() {
		String serviceProviderId = _callOptions.getProperties().getProperty("ServiceProviderId"); //$NON-NLS-1$
		String communityId = _callOptions.getProperties().getProperty("communityId"); //$NON-NLS-1$
		boolean isMeeting = _callOptions.isMeeting();
		boolean isTelephoneCall = _callOptions.isTelephoneCall();
		boolean isSupported = false;
		
		if (isTelephoneCall && _callOptions.isVideoCall() && _currentDevice.isVideoDevice()) {
			isSupported = true;
		} else {
			isSupported = ServiceProviderUtil.isEndpointSupported(serviceProviderId,
					communityId, _currentDevice, isTelephoneCall, isMeeting);
		}
		
		return isSupported;
	}

}
