/*
 * Modal JFace dialog that asks for a chat room password. It shows an information icon, a
 * caller-supplied title and message, a masked text field and a remember-password check box. The
 * caller constructs it, calls open(), and after OK reads getPassword() and getRememberPassword().
 * okPressed copies both values from the widgets into fields because the widgets are disposed once
 * the dialog closes. After Cancel the password stays null and the flag stays false.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class extends Dialog class.<br>
 * This class is used for creating a dialog for putting in chat room's password
 * 
 */
public class DlgChatRoomPassword extends Dialog {
    
    protected Shell parentShell = null;
    protected String titleText = null;
    protected String messageText = null;
    
    //Return Values
    protected String password = null;
    /**
     * Stays false unless OK is pressed with the check box ticked.
     */
    protected boolean rememberPassword = false;
    
    //Controls
    private Text passwordTextArea;
    private Button checkRememberPassword;
    
    /**
     * Constructor
     * 
     * @param aParentShell
     * @param aTitleText
     * @param aMessageText
     */
    public DlgChatRoomPassword(Shell aParentShell, 
            String aTitleText, String aMessageText)    {
        super(aParentShell);
        this.parentShell = aParentShell;
        this.titleText = aTitleText;
        this.messageText = aMessageText;
    }
    
    /**
     * Falls back to the base dialog's title only when no title text was given; the window icon is
     * set in every case from the plugin's image cache.
     */
    protected void configureShell(Shell shell)  {
        super.configureShell(shell);
        if (titleText != null)   {
            shell.setText(titleText);
        }
        shell.setImage(ImChatPlugin.getCachedImage("icon/" //$NON-NLS-1$
                + "ST_Awns_Chat_Window_16x16.png")); //$NON-NLS-1$
    }
    
    /**
     * Builds a two-column grid: a narrow column holding the system information icon and a wider
     * column of fields. The fields column is itself a two-column grid in which the message and the
     * check box span both columns, and the password label and text share the middle row.
     */
    protected Control createDialogArea(Composite parent)    {
        //Dialog Area
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout controlLayout = new GridLayout();
        controlLayout.numColumns = 2;
        composite.setLayout(controlLayout);
        GridData layoutData = new GridData();
        layoutData.horizontalAlignment = GridData.FILL;
        layoutData.verticalAlignment = GridData.FILL;
        layoutData.grabExcessVerticalSpace = true;
        layoutData.grabExcessHorizontalSpace = true;
        composite.setLayoutData(layoutData);
        
        //Image Composite
        Composite imageComposite = new Composite(composite, SWT.NONE);
        imageComposite.setLayout(new GridLayout());
        GridData imageCompositeLD = new GridData();
        imageCompositeLD.grabExcessHorizontalSpace = false;
        imageCompositeLD.grabExcessVerticalSpace = false;
        // Keeps the icon at the top instead of centring it beside a tall, wrapped message.
        imageCompositeLD.verticalAlignment = GridData.BEGINNING;
        imageComposite.setLayoutData(imageCompositeLD);
        
        //Fields Composite
        Composite fieldsComposite = new Composite(composite, SWT.NONE);
        GridLayout fieldsLayout = new GridLayout();
        fieldsLayout.numColumns = 2;
        fieldsLayout.verticalSpacing = 10;
        fieldsLayout.makeColumnsEqualWidth = false;
        fieldsComposite.setLayout(fieldsLayout);
        GridData fieldsLD = new GridData();
        fieldsLD.grabExcessHorizontalSpace = true;
        fieldsComposite.setLayoutData(fieldsLD);
        
        //Icon Image
        Label image = new Label(imageComposite, SWT.NONE);
        image.setImage(parent.getDisplay().getSystemImage(SWT.ICON_INFORMATION));
        GridData imgLD = new GridData();
        imgLD.verticalAlignment = GridData.BEGINNING;
        image.setLayoutData(imgLD);
        
        //Message Area
        Label messageLabel = new Label(fieldsComposite, 
                SWT.WRAP);
        // messageText must be set before the dialog opens, as SWT's Label rejects null text.
        messageLabel.setText(messageText);
        GridData msgLD = new GridData();
        msgLD.horizontalSpan = 2;
        // The 200 pixel width hint is what makes the SWT.WRAP label break long messages onto
        // several lines instead of widening the dialog.
        msgLD.widthHint = 200;
        msgLD.verticalAlignment = GridData.FILL;
        messageLabel.setLayoutData(msgLD);
        
        //Password Label
        Label passwordLabel = new Label(fieldsComposite, SWT.NONE);
        passwordLabel.setText(Messages.PasswordLabelText);
        GridData passwordLabelLD = new GridData();
        passwordLabelLD.grabExcessHorizontalSpace = false;
        passwordLabelLD.horizontalAlignment = GridData.BEGINNING;
        passwordLabel.setLayoutData(passwordLabelLD);
        
        //Password Text Area
        passwordTextArea = new Text(fieldsComposite, SWT.BORDER
                | SWT.PASSWORD);
        // Forces an asterisk as the echo character in addition to the SWT.PASSWORD style.
        passwordTextArea.setEchoChar('*');
        GridData passwordTextAreaLD = new GridData();
        passwordTextAreaLD.grabExcessHorizontalSpace = true;
        passwordTextAreaLD.horizontalAlignment = GridData.FILL;
        passwordTextArea.setLayoutData(passwordTextAreaLD);
        
        //Check Remember Password
        checkRememberPassword = new Button(fieldsComposite, 
                SWT.CHECK);
        checkRememberPassword.setText(Messages.RememberPasswordLabelText);
        GridData checkRememberPasswordLD = new GridData();
        checkRememberPasswordLD.horizontalSpan = 2;
        checkRememberPasswordLD.horizontalAlignment = GridData.BEGINNING;
        checkRememberPassword.setLayoutData(checkRememberPasswordLD);
        return composite;
    }
    
    //Overrides the okPressed method to store the entered values
    protected void okPressed()  {
        // Both values are read before super.okPressed(), which closes the dialog and disposes the
        // widgets; reading them afterwards would fail.
        password = this.passwordTextArea.getText();
        rememberPassword = this.checkRememberPassword.getSelection();
        super.okPressed();
    }
    
    //Get the remember password boolean
    protected boolean getRememberPassword() {
    	// Meaningful only after open() returned OK.
    	return rememberPassword;
    }
    
    //Get the returned password
    protected String getPassword() {
    	// Returns the field's text as typed, which may be empty, or null when the dialog was
    	// cancelled.
    	return password;
    }
}
