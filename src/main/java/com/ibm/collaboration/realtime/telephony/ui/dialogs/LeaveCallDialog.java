/*
 * Shows a moderator the choice to leave a call or to end it, plus Cancel, and passes that choice
 * to the call handler. The leave and end buttons both call TelephonyCallHandler.endCall for the
 * call of the window given at construction; the only difference is the boolean flag. The leave
 * button, which is the default button, is turned off when the call says it does not support
 * "leaveCall".
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog allows a moderator to choose between leaving a call and leaving & ending a call.
 */
public class LeaveCallDialog extends Dialog {

	/**
	 * Used only to look up the call ID, both when the buttons are built and when one is pressed.
	 */
	private final CallWindow		_callWindow;
	/**
	 * Custom button IDs, different from CANCEL, so buttonPressed can tell the three buttons apart.
	 */
	private static final int		LEAVE_CALL_ID	= 100;
	private static final int		END_CALL_ID		= 101;

	public LeaveCallDialog(Shell parentShell, CallWindow callWindow) {
		super(parentShell);
		_callWindow = callWindow;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout l = new GridLayout(1, false);
		container.setLayout(l);
		
		Label text = new Label(container, SWT.WRAP);
		text.setText(Messages.moderator_leave_conf_dialog_body);
		GridData textLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Together with SWT.WRAP, this width hint makes a long message wrap onto more lines
		// instead of widening the dialog.
		textLayoutData.widthHint = 320;
		text.setLayoutData(textLayoutData);
		return container;
	}

	/*
	 * Override to build in own buttons.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite container) {
		Button leaveButton = createButton(container, LEAVE_CALL_ID, Messages.menu_leave_call, true);
		createButton(container, END_CALL_ID, Messages.end_call, false);
		createButton(container, CANCEL, Messages.cancel, false);
		// If no call is found for the window, the capability check is skipped and the leave button
		// stays enabled.
		Call call = CallHandler.getCall(_callWindow.getCallID());
		if (call != null && !call.isCapabilitySupported("leaveCall")) {
			leaveButton.setEnabled(false);
		}

	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only Cancel goes through the default handling, which sets the CANCEL return code and
		// closes the dialog.
		if (buttonId == CANCEL) {
			super.buttonPressed(buttonId);
		} else if (buttonId == LEAVE_CALL_ID) {
			try {
				// Passing true leaves the call, while the end button passes false; the dialog
				// closes whether or not the call throws.
				TelephonyCallHandler.endCall(_callWindow.getCallID(), true);
			} catch (TelephonyServiceException e) {
			}
			close();
		} else if (buttonId == END_CALL_ID) {
			try {
				TelephonyCallHandler.endCall(_callWindow.getCallID(), false);
			} catch (TelephonyServiceException e) {
			}
			close();
		} 
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.moderator_leave_conf_dialog_title);
		newShell.setImage(ImageCache.getImage(ImHub.getDefault(), "images/icon.png")); //$NON-NLS-1$
	}

}
