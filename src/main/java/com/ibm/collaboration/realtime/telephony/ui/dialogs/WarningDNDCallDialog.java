/*
 * Warns that some invitees are in do-not-disturb, listing them in a read-only text box, and lets
 * the user proceed, return to the invite or cancel. The list comes from the owning
 * TelephonyInviteDialog, and the choices call back into that dialog. Cancel stops the call invite.
 * Return stops it and asks the invite dialog to stay open. Proceed only closes this warning.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WarningDNDCallDialog extends Dialog {

	/**
	 * Supplies the DND caller list and receives the stop and keep-open callbacks. It is
	 * dereferenced both when building the area and on cancel or return.
	 */
	private final TelephonyInviteDialog inviteDialog;


	protected WarningDNDCallDialog(Shell parentShell, TelephonyInviteDialog inviteDialog) {
		super(parentShell);
		this.inviteDialog = inviteDialog;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Builds on the composite from the base class, whose layout addDialogHeading then
		// replaces.
		Composite comp= (Composite) super.createDialogArea(parent);

		comp.setBackground(parent.getBackground());

		addDialogHeading(parent, comp);
		
		return comp;
	}

	private void addDialogHeading(Composite parent, Composite comp) {

		
		 // One column, with 15 pixels between the heading and the caller box.
		 GridLayout gridLayout = new GridLayout();
		 gridLayout.verticalSpacing= 15;
		 gridLayout.numColumns = 1;
		 comp.setLayout(gridLayout);
		
		comp.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));

		//Main heading
		Label accUserNameLabel1= new Label(comp, SWT.NONE);
		
		if(accUserNameLabel1!=null){
			accUserNameLabel1.setText(Messages.donot_disturb_msg);
		}
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		accUserNameLabel1.setLayoutData(gd);
		
		// Wrapping, scrollable and read-only, so a long list fits the 100 by 80 size hint set
		// below.
		Text personText = new Text(comp,SWT.WRAP |SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
		personText.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// The caller list is read as a single string. When it is null, the box stays empty.
		if(inviteDialog.getListOfDNDCallers()!=null){
			personText.setText(inviteDialog.getListOfDNDCallers());
		}
		GridData gd1 = new GridData(GridData.FILL_BOTH);
		gd1.widthHint = 100;
		gd1.heightHint = 80;
		personText.setLayoutData(gd1);
		
		comp.pack();
		comp.layout();
		parent.redraw();
		parent.getShell().redraw();
		
	}

	@Override
	protected void buttonPressed(int buttonId) {

		// The base class handles OK and Cancel first by setting the return code and closing.
		// BACK_ID gets no base handling, so the handlers below do the closing for it.
		super.buttonPressed(buttonId);
		switch (buttonId) {
		case IDialogConstants.CANCEL_ID:
			handleCancelPressed();
			break;

		case IDialogConstants.OK_ID:
			handleProceedPressed();
			break;
			
		case IDialogConstants.BACK_ID:
			handleReturnPressed();
			break;
		// Any other id is treated like Proceed.
		default:
			handleProceedPressed();
		}
	}
	
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Proceed With Call", true);
		createButton(parent, IDialogConstants.BACK_ID, "Return to Invite", true); //return to invite
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.cancel, true); 

	}

	private void handleCancelPressed() {
		inviteDialog.stopCallInvite();
		this.close();		
	}
	
	private void handleProceedPressed() {
		this.close();		
	}
	
	/**
	 * Stopping the invite comes before keepInviteOpen, so the invite dialog stays up with no call
	 * in progress.
	 */
	private void handleReturnPressed() {
		inviteDialog.stopCallInvite();
		inviteDialog.keepInviteOpen(); //Keep the invite dialog open
		this.close();		
	}
	
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.cannot_call_title);
		shell.setImage(ImageCache.getImage(ImHub.getDefault(), "images/icon.png")); //$NON-NLS-1$
	}

}
