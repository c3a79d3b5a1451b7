/*
 * Holds a received invitation's texts and OK state in fields until the shell, message label and
 * buttons are built. configureShell, createDialogArea and createButtonsForButtonBar then apply
 * them. setMessage and enableOkButton also update widgets that already exist. The title given by
 * setText wins over the inviter line, and with neither the shell keeps its default title.
 */
package com.ibm.collaboration.realtime.invitations;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.invitations.strings.Messages;
import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The base of the dialogs that show an invitation received (from a person of the community): who
 * invites, the message, and a button to accept (OK) and one to decline (cancel).
 */
public class BasicInviteReceivedDialog extends Dialog {
	private final Person _inviter;
	/**
	 * Never null: setMessage maps null to empty, so the label always receives a string.
	 */
	private String _message = ""; //$NON-NLS-1$
	private String _okButtonText = IDialogConstants.OK_LABEL;
	private String _cancelButtonText = IDialogConstants.CANCEL_LABEL;
	/**
	 * Kept so a button bar built after an early enableOkButton call starts in that state.
	 */
	private boolean _okEnabled = true;
	private Label _messageLabel;
	private String _title;

	public BasicInviteReceivedDialog(Shell parent, Community community, Person inviter) {
		super(parent);
		_inviter = inviter;
	}

	public void setMessage(String message) {
		_message = message == null ? "" : message; //$NON-NLS-1$
		// Before createDialogArea there is no label; the stored text is used when it is made.
		if (_messageLabel != null && !_messageLabel.isDisposed()) {
			_messageLabel.setText(_message);
		}
	}

	/** The shell's title, in place of the "invitation from" one. */
	public void setText(String title) {
		_title = title;
	}

	public void setOkButtonText(String text) {
		_okButtonText = text;
	}

	public void setCancelButtonText(String text) {
		_cancelButtonText = text;
	}

	/** Lets the invitation be accepted, or not (when it can't be joined). */
	public void enableOkButton(boolean enable) {
		_okEnabled = enable;
		// getButton returns null until the button bar exists; the stored flag then covers it.
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null && !ok.isDisposed()) {
			ok.setEnabled(enable);
		}
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (_title != null) {
			shell.setText(_title);
		} else if (_inviter != null) {
			shell.setText(NLS.bind(Messages.invitation_from, _inviter.getDisplayName()));
		}
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		_messageLabel = new Label(area, SWT.WRAP);
		_messageLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		_messageLabel.setText(_message);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Applies an earlier enableOkButton(false) to the newly made button.
		createButton(parent, IDialogConstants.OK_ID, _okButtonText, true).setEnabled(_okEnabled);
		createButton(parent, IDialogConstants.CANCEL_ID, _cancelButtonText, false);
	}
}
