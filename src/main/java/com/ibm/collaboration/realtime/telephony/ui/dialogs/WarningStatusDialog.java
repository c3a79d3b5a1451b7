/*
 * Asks before calling a person, offering Call anyway, Chat or Cancel and a "do not display again"
 * check box, but it never places the call itself. open first runs isCallAnywayEnabled; if calling
 * is refused, it shows an error or information box and returns SWT.NO without showing the dialog.
 * Otherwise the dialog blocks until closed. buttonPressed records what was chosen in flags. open
 * combines those flags with the check box to return SWT.YES or SWT.NO, and the caller reads
 * isCallAnywayButtonPressed to decide whether to call.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.preferences.VideoPreferences;
import com.ibm.collaboration.realtime.ui.util.ImageCache;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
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

public class WarningStatusDialog extends Dialog {
	private String _title;
	private String _msg;
	private Person _person;
	private String _callType;
	/**
	 * Check box state, copied by its listener so it survives the widgets being disposed on close.
	 */
	private boolean _selected;
	/**
	 * Set by Chat. When true, open returns SWT.NO even if the box was ticked.
	 */
	private boolean _chat;
	/**
	 * Set by a VMAIL_ID press, with the same effect on open's result as _chat.
	 */
	private boolean _vmail;
	/**
	 * True only after Call anyway was pressed in a dialog that was actually shown.
	 */
	private boolean callAnywayButtonPressed;
	
	private static final int CALL_ID=300;
	private static final int VMAIL_ID=301;
	private static final int CHAT_ID=302;

	protected WarningStatusDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * _callType is matched against "c2c", "voice" and "video". Any other value falls back to the
	 * preferred endpoint and is set to null by isCallAnywayEnabled.
	 */
	public WarningStatusDialog(Shell parentShell, String title, String msg, Person person, String callType) {
		super(parentShell);
		_title = title;
		_msg = msg;
		_person = person;
		_callType = callType;
	}

	@Override
	protected Control createDialogArea( Composite parent ) {		
		Composite dialogArea = new Composite( parent, SWT.NONE ); 
		dialogArea.setBackground( parent.getBackground() );

		dialogArea.setLayout(new GridLayout());
		dialogArea.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));

		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.verticalIndent = 10;
		gd.horizontalIndent = 5;
		
		Label messageWidget = new Label(dialogArea, SWT.WRAP);
		if(_msg!=null){
			messageWidget.setText(_msg);
		}
		messageWidget.setLayoutData(gd);
		final Button displayCK = new Button(dialogArea, SWT.CHECK);
		displayCK.setText(Messages.donot_display_msg_again);
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.horizontalIndent = 10;
		displayCK.setLayoutData(gd1);		
		displayCK.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			
			}

			public void widgetSelected(SelectionEvent e) {
				_selected = displayCK.getSelection(); 
			}							
		});
	
		return dialogArea;
	}
	
	protected void configureShell(Shell shell) {
			super.configureShell(shell);
		    shell.setImage(ImageCache.getImage(ImHub.getDefault(), "images/icon.png")); //$NON-NLS-1$
		    if(_title!=null){
		    	shell.setText(_title);
		    }
		 }
	
	protected void createButtonsForButtonBar(Composite parent) {
		
		//Call anyway, Chat and Cancel buttons
			createButton(parent, CALL_ID, Messages.call_anyway, true);
    	
			createButton(parent, CHAT_ID, Messages.tooltip_chat, true);
			
			createButton(parent, IDialogConstants.CANCEL_ID, Messages.cancel, true);
	        // Chat is enabled only when PeopleUtil.canAcceptChat allows it, and focus starts on
	        // Cancel.
	        getButton(CHAT_ID).setEnabled(PeopleUtil.canAcceptChat(_person));
	        getButton(IDialogConstants.CANCEL_ID).setFocus();		
	}

	/**
	 * Picks an endpoint from _callType and then tests video, voice and click-to-call in that
	 * order. Example: "c2c" with a telephone endpoint skips the first two branches, because they
	 * need a video or null type and a non-telephone endpoint. With telephony allowed, it returns
	 * canCallParticipants(people, "c2c").
	 */
	private boolean isCallAnywayEnabled(){
		EndpointDescriptor endpoint = null;

		if("c2c".equals(_callType)){
			endpoint = EndpointManager.getFirstTelephoneEndpoint();
		}else if("voice".equals(_callType) || "video".equals(_callType)){
			endpoint = EndpointManager.getFirstNonTelephoneEndpoint();
		}else{
			endpoint = EndpointManager.getPreferredEndpoint();
			_callType = null;
		}
		
		// Voice and video chat always go through the computer endpoint
		if(_callType != null && (_callType.equals("voice") || _callType.equals("video"))){
			endpoint = EndpointManager.getComputerEndpoint();
		}

		// Without an endpoint, settings are loaded. Allowed telephony then means refusal;
		// otherwise the computer endpoint is used.
		if (endpoint == null) {
			EndpointManager.loadSettingsIfNeeded();
			if(CommunityAdapter.isAllowTelephony()){
				return false;
			}else{
				endpoint = EndpointManager.getComputerEndpoint();
			}
		}

		boolean hasTelephony = endpoint.isTelephone();
		boolean hasComputer = endpoint.isComputer();
		boolean alwaysShowMyVideo = VideoPreferences.isAlwaysShowMyVideo();

		Person[] people = {_person};
		if(hasComputer && ("video".equals(_callType) || (_callType == null && alwaysShowMyVideo))
				&& CommunityAdapter.isAllowVideoChat())
		{
			if(!TelephonyUtil.canCallParticipants(people,"video")){
				return false;
			}
			return true;
		}
		else if(!hasTelephony && ("voice".equals(_callType) || 
				(_callType == null && !alwaysShowMyVideo))
				&& CommunityAdapter.isAllowVoiceChat())
		{
			if(!TelephonyUtil.canCallParticipants(people,"voice")){
				return false;
			}
			return true;
		}
		else if(hasTelephony  && CommunityAdapter.isAllowTelephony()){
			
		
		if(!TelephonyUtil.canCallParticipants(people,"c2c")){
			return false;
		}
		return true;
		}
		return false;
	}
	
	/**
	 * Call anyway only records the press, leaving the call to whoever opened the dialog. Chat
	 * marks _chat before opening the chat. Every path ends in close.
	 */
	protected void buttonPressed(int idx){
		
		switch(idx){
		case CALL_ID:
			this.close();
			callAnywayButtonPressed = true;
			break;
		case CHAT_ID:
			_chat = true;
			TelephonyUtil.chatWith(_person, null);			
			break;		
		case VMAIL_ID:
			_vmail = true;
			break;
		}
		this.close(); 
	 }
	
	public int open(){
		 if(!isCallAnywayEnabled()){
			 // status 3: do not disturb
			 if(_person.getStatus() == Person.STATUS_DND && !CommunityAdapter.isSUTEnabled()){
		    	MessageDialog.openError(this.getShell(), NLS.bind(Messages.person_to_call_is_dnd_title, _person.getDisplayName()),  
		    	NLS.bind(Messages.person_to_voicechat_call_is_dnd_msg, _person.getDisplayName()));
		    }else{
		    	 MessageDialog.openInformation(this.getShell(),Messages.cannot_call_title, Messages.cannot_participate_warning);
		    }
		   return SWT.NO; 
		 }else{
	        super.open();
	        // Example: box ticked and Call anyway pressed gives SWT.YES. Box ticked and Chat
	        // pressed gives SWT.NO, because _chat is set.
	        if(_selected && !_chat && !_vmail){
	        	 return SWT.YES;
	        }else{
	        	return SWT.NO;
	        }
		 }
    }
	
	/**
	 * Meaningful only after open returns. It stays false when calling was refused and the dialog
	 * never appeared.
	 */
	public boolean isCallAnywayButtonPressed(){
		return callAnywayButtonPressed;
	}
}
