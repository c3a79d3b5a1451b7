/*
 * Login form for one community. createDialogArea builds the fields and registers a community
 * listener. okPressed starts the login without closing the dialog. The listener then reacts to the
 * outcome on the UI thread: success closes the dialog, failure shows the reason and turns OK back
 * on. The listener is removed when the dialog area is disposed.
 */
package com.ibm.collaboration.realtime.login;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.login.strings.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the user name and password of a community and logs in. The dialog stays open until
 * the login succeeds; a refused login shows the reason and lets the user try again.
 */
public class LoginDialog extends Dialog {

	private final CommunityInternal community;
	Text user;
	Text password;
	Label message;

	private final CommunityListenerAdapter listener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(final CommunityLoginEvent e) {
			// Login events may arrive on any thread, so the shell is checked here before anything
			// is queued for its display.
			final Shell shell = getShell();
			if (shell == null || shell.isDisposed()) {
				return;
			}
			shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					// Checked again, since the dialog may have closed between queueing and
					// running.
					if (shell.isDisposed()) {
						return;
					}
					// Only the logged-in and login-failed types act; any other event type is
					// ignored.
					if (e.getType() == CommunityLoginEvent.LOGGED_IN) {
						close();
					} else if (e.getType() == CommunityLoginEvent.LOGIN_FAILED) {
						showMessage(LoginUtil.getLoginFailedMessage(e.getReason()));
						// Turns back on the button that okPressed disabled, so the user can try
						// again.
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					}
				}
			});
		}
	};

	public LoginDialog(Shell parent, CommunityInternal community) {
		super(parent);
		this.community = community;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.login_title);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		((GridLayout) area.getLayout()).numColumns = 2;
		Label server = new Label(area, SWT.NONE);
		server.setText(NLS.bind(Messages.login_server, community.getHost() + ':' + community.getPort()));
		server.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		new Label(area, SWT.NONE).setText(Messages.login_user);
		user = new Text(area, SWT.BORDER);
		user.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (community.getUsername() != null) {
			user.setText(community.getUsername());
		}
		new Label(area, SWT.NONE).setText(Messages.login_password);
		password = new Text(area, SWT.BORDER | SWT.PASSWORD);
		password.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		message = new Label(area, SWT.WRAP);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		// The width hint stops the wrapping label from stretching the dialog to the length of a
		// long message.
		gd.widthHint = 320;
		message.setLayoutData(gd);
		// Registered only once the widgets the listener touches exist; the dispose hook on the
		// next line undoes it.
		community.addListener(listener);
		area.addDisposeListener(e -> community.removeListener(listener));
		return area;
	}

	protected void okPressed() {
		showMessage(Messages.login_in_progress);
		// Disabling OK keeps a second login from starting while one is pending.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		// The user name is trimmed but the password is sent as typed. super.okPressed is not
		// called, so the dialog stays open until the listener closes it.
		community.login(user.getText().trim(), password.getText());
	}

	void showMessage(String text) {
		message.setText(text);
		// the shell grows to the message's size (it keeps it for a shorter message)
		Shell shell = getShell();
		Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Example: a 300 by 200 shell whose contents now need 280 by 240 becomes 300 by 240.
		shell.setSize(Math.max(size.x, shell.getSize().x), Math.max(size.y, shell.getSize().y));
		shell.layout(true, true);
	}

	/** The message shown in the dialog (the login progress or why it was refused). */
	public String getMessage() {
		return message.getText();
	}
}
