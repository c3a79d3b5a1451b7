/*
 * Builds and immediately opens a small dialog window that hosts an AudioDeviceSettings panel above
 * a Close button. The constructor creates the shell, fetches the call manager from
 * TelephonyCallHandler, embeds the device settings composite, then packs and opens the window, so
 * constructing the object is enough to show it. Pressing Close lets the settings panel run
 * handleClose before the shell and its widgets are disposed.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.preferences.AudioDeviceSettings;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class AVHardwareSettingsDialog {
	private Shell _shell;
	private Composite comp;
	private CallManager manager;
	private Shell parent;
	AudioDeviceSettings audioDevice = null;

	public AVHardwareSettingsDialog(Shell parent, Participant participant) {
		this.parent = parent;
		createContents();
	}

	private void createContents() {
		// Parented to the caller's shell so the dialog stays tied to that window; the style gives
		// a dialog frame with a minimize control.
		_shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.MIN);
		_shell.setText(Messages.dialog_av_hardware_settings_title);

		_shell.setLayout(new GridLayout());
		comp = new Composite(_shell, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(SWT.FILL));
		manager = TelephonyCallHandler.getCallManager();
		// The settings panel builds its widgets inside comp and works against the call manager
		// fetched just above.
		audioDevice = new AudioDeviceSettings(comp, manager, true);
		createCloseButton();
		// Packing before opening sizes the window to fit the settings panel and button.
		_shell.pack();
		_shell.open();
	}

	public Shell getShell() {
		return _shell;
	}

	private void createCloseButton() {
		GridData data = new GridData();
		// END alignment keeps the Close button at the right edge of its grid cell.
		data.horizontalAlignment = GridData.END;
		Button button = new Button(_shell, SWT.PUSH);
		button.setLayoutData(data);
		button.setText(SwtUtils.removeMnemonic(Messages.close));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// handleClose runs first so the panel still has its widgets when it finishes its
				// work; disposing the shell afterwards destroys them.
				audioDevice.handleClose();
				_shell.dispose();
			}
		});
	}
}
