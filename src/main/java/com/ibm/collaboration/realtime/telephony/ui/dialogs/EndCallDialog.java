/*
 * Asks how to leave or end a call when its call window is being closed, and reports the choice
 * through the value returned by open(). The device in use comes from the call window for placeID,
 * or from the preferred telephone endpoint when no window is open. For a computer device the area
 * shows only a warning, and the OK button ends the call in okPressed. For other devices the area
 * holds buttons that end, leave or keep the call; each stores a code in _localret and closes, and
 * open() returns that code in place of the JFace one.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.InactiveCallException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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

public class EndCallDialog extends Dialog {

	/**
	 * Code set by the in-dialog buttons; 0 means none was pressed, so open() keeps the JFace code.
	 * Its values 2 and 3 differ from Window.OK (0) and Window.CANCEL (1), so a caller can tell all
	 * four outcomes apart.
	 */
	private int _localret = 0;

	/**
	 * isModerator picks the moderator message, the end-for-everyone button and the argument
	 * okPressed passes to endCall.
	 */
	public EndCallDialog(Shell parentShell, String placeID, boolean isModerator, boolean isLocalMeeting) {
		super(parentShell);
		this.placeID = placeID;
		this.isModerator = isModerator;
	}

	private final String placeID;
	private final boolean isModerator;

	public final static int DONOTCLOSECALLWINDOW = 2;

	public final static int DOCLOSECALLWINDOW = 3;

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(parent.getBackground());
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 15;
		composite.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gd);

		// Checking which device is in use
		EndpointDescriptor descr;
		// Same resolution as deviceInUse(); the two must agree so that the warning-only area gets
		// the OK button. A null from both sources would fail at the isComputer() checks below.
		if (CallWindowHandler.getCallWindow(placeID) != null)
			descr = CallWindowHandler.getCallWindow(placeID).getDeviceInUse();
		else
			descr = EndpointManager.getPreferredTelephoneEndpoint();

		// create composite for the actual panel
		if (descr.isComputer() && !isModerator) {
			// Computer device, not a moderator: the method returns early with only a warning,
			// leaving the hang-up to the OK button.
			GridLayout layout0 = new GridLayout(2, false);
			layout0.numColumns = 1;
			layout0.verticalSpacing = 15;
			composite.setLayout(layout0);
			gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			Label warning = new Label(composite, SWT.NONE);
			warning.setText("\n" + Messages.close_msg_softphone + "\n\n"); //$NON-NLS-1$
			GridData inputGD = new GridData(GridData.FILL_HORIZONTAL);
			inputGD.horizontalSpan = 1;
			warning.setLayoutData(inputGD);
			return composite;
		}

		// Computer device, moderator: same early return with the moderator message.
		if (descr.isComputer() && isModerator) {
			GridLayout layout1 = new GridLayout(2, false);
			layout1.numColumns = 1;
			layout1.verticalSpacing = 15;
			composite.setLayout(layout1);
			gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			Label warning = new Label(composite, SWT.NONE);
			warning.setText("\n" + Messages.close_msg_softphone_moderator + "\n\n"); //$NON-NLS-1$
			GridData inputGD = new GridData(GridData.FILL_HORIZONTAL);
			inputGD.horizontalSpan = 1;
			warning.setLayoutData(inputGD);
			return composite;
		}

		// From here on the device is not a computer: a header row, then a nested composite with
		// tight spacing that stacks the choice buttons.
		gd = new GridData(GridData.FILL_HORIZONTAL);
		Label header = new Label(composite, SWT.NONE);
		header.setText(Messages.tele_close_window_header);
		GridData r1gd = new GridData(GridData.FILL_HORIZONTAL);
		r1gd.horizontalSpan = 1;
		header.setLayoutData(r1gd);

		Composite r2c = new Composite(composite, SWT.NONE);
		r2c.setBackground(parent.getBackground());
		GridLayout r2l = new GridLayout();
		r2l.numColumns = 1;
		r2l.verticalSpacing = 2;
		r2c.setLayout(r2l);
		GridData r2gd = new GridData(GridData.FILL_HORIZONTAL);
		r2c.setLayoutData(r2gd);

		// Choose to not hangup active call
		if (!descr.isComputer()) {
			// Keeps the call running: it only records DONOTCLOSECALLWINDOW and closes.
			final Button r2_btn1 = new Button(r2c, SWT.PUSH);
			r2_btn1.setText(Messages.close_win_dont_hangup);
			r2_btn1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			r2_btn1.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent event) {
				}

				public void widgetSelected(SelectionEvent event) {
					_localret = DONOTCLOSECALLWINDOW;
					close();
				}
			});
			// A row of spaces used as a spacer; its width also widens the column across which the
			// filling buttons stretch.
			new Label(r2c, SWT.NONE).setText("                                                     "); //$NON-NLS-1$
		} else
			new Label(r2c, SWT.NONE).setText(Messages.tele_close_window_note);

		// Choose to hangup active call
		if (CallHandler.getCall(placeID).isCapabilitySupported("leaveCall")) { //$NON-NLS-1$
			// Offered only when the call reports the leaveCall capability; getCall must return a
			// call for placeID, because the result is used without a null check.
			final Button r2_btn3 = new Button(r2c, SWT.PUSH);
			r2_btn3.setText(Messages.close_win_hangup);
			r2_btn3.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

			r2_btn3.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent event) {
				}

				public void widgetSelected(SelectionEvent event) {
					// _localret is set only after endCall returns, so a TelephonyServiceException
					// leaves it 0 and the dialog open for another try or for Cancel. An
					// InactiveCallException means the call is already over, so the window closes
					// as if the hang-up had worked.
					try {
						TelephonyCallHandler.endCall(placeID, true);
						_localret = DOCLOSECALLWINDOW;
						close();
					} catch (InactiveCallException e) {
						_localret = DOCLOSECALLWINDOW;
						close();
					} catch (TelephonyServiceException e) {
					}
				}
			});
		}

		new Label(r2c, SWT.NONE);

		//end call for all
		if (isModerator) {
			// Moderator only: calls endCall with false, the same argument okPressed uses for a
			// moderator.
			final Button r2_btn3 = new Button(r2c, SWT.PUSH);
			r2_btn3.setText(Messages.close_win_endcall);
			r2_btn3.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

			r2_btn3.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent event) {
				}

				public void widgetSelected(SelectionEvent event) {
					try {
						TelephonyCallHandler.endCall(placeID, false);
						_localret = DOCLOSECALLWINDOW;
						close();
					} catch (TelephonyServiceException e) {
					}
				}
			});
		}

		composite.pack();
		return composite;
	}

	/**
	 * OK appears only for a computer device, whose area has no choice buttons; for other devices
	 * Cancel alone closes with Window.CANCEL.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create "OK" and "Cancel" buttons
		if (deviceInUse().isComputer())
			createButton(parent, IDialogConstants.OK_ID, Messages.ok, true);

		createButton(parent, IDialogConstants.CANCEL_ID, Messages.cancel, false);
	}

	@Override
	protected void okPressed() {
		// If this is a terminate call for computer, we must do all the cleanup here
		if (deviceInUse().isComputer()) {
			try {
				// Moderators end with false and others with true, matching the end-for-everyone
				// and leave buttons.
				if (isModerator)
					TelephonyCallHandler.endCall(placeID, false);
				else
					TelephonyCallHandler.endCall(placeID, true);
				// The explicit close() is followed by super.okPressed(), which sets OK and closes
				// again. A service error returns before either, leaving the dialog open; a call that
				// has already ended closes as ended.
				close();

			} catch (InactiveCallException e) {
			} catch (TelephonyServiceException e) {
				return;
			}
		}
		super.okPressed();
	}

	private EndpointDescriptor deviceInUse() {
		if (CallWindowHandler.getCallWindow(placeID) != null)
			return CallWindowHandler.getCallWindow(placeID).getDeviceInUse();
		return EndpointManager.getPreferredTelephoneEndpoint();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The title follows the same leaveCall capability that decides whether the leave button is
		// shown.
		newShell.setText(
				CallHandler.getCall(placeID).isCapabilitySupported("leaveCall") ? Messages.leave_call_title //$NON-NLS-1$
						: Messages.end_call_title);
		newShell.setImage(ImageCache.getImage(ImHub.getDefault(), "images/icon.png")); //$NON-NLS-1$
	}

	@Override
	public int open() {
		// super.open() blocks until the dialog closes. Example: the keep-call button closes
		// without setting a return code, so JFace yields Window.OK (0) and this method returns 2.
		// Cancel yields 1 with _localret still 0, so 1 is returned.
		int ret = super.open();
		if (_localret != 0)
			ret = _localret;
		return ret;
	}
}
