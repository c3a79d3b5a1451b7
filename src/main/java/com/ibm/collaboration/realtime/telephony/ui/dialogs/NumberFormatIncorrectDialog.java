/*
 * Tells the user that a typed phone number has the wrong format. The dialog shows a message and a
 * PhoneNumberHelperLink below it, and has a single OK button.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.widgets.PhoneNumberHelperLink;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog is shown when the user enters a text number to call and the number format is incorrect.
 */
public class NumberFormatIncorrectDialog extends Dialog {

	public NumberFormatIncorrectDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.incorrect_format);
		newShell.setImage(ImageCache.getImage(ImHub.getDefault(), "images/icon.png")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout l = new GridLayout(1, false);
		// The 10-pixel margins keep the message and link away from the dialog's edges.
		l.marginHeight = 10;
		l.marginWidth = 10;
		container.setLayout(l);
		
		Label formatLabel = new Label(container, SWT.NONE);
		formatLabel.setText(Messages.number_incorrect_format);
		
		// Only its parent needs to hold the link, so the returned widget is not kept.
		new PhoneNumberHelperLink(container, SWT.NONE);
		
		return container;
	}

	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK button only
		this.createButton(parent, IDialogConstants.OK_ID, Messages.ok, true);
	}

}
