/*
 * Confirmation dialog warning that the call will be disconnected for everyone. open() returns
 * END_CALL_ID (11) when End call is pressed and IDialogConstants.CANCEL_ID (1) for Cancel.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EndCallForEveryoneDialog extends Dialog {
	public static final int END_CALL_ID = 11;
	
	public EndCallForEveryoneDialog(Shell shell) {
		super(shell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.end_call_title); 
		shell.setImage(ImageCache.getImage(ImHub.getDefault(), "images/icon.png")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);		
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		composite.setLayout(layout);
				
		// Info text
		Label infoLabel = new Label(composite, SWT.WRAP);
		infoLabel.setText(Messages.disconnect_all_warning);
		
		return dialogArea;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create "End call" and "Cancel" buttons
		createButton(parent, END_CALL_ID, Messages.end_call, true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.cancel, false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
    	// Replaces the JFace handling, which routes only OK and Cancel through okPressed and
    	// cancelPressed. Here any button's id becomes the return code, and that is how END_CALL_ID
    	// reaches the caller of open().
    	setReturnCode(buttonId);
    	close();
    }
    
	@Override
    public void setReturnCode(int code) {
    	super.setReturnCode(code);
    }
}
