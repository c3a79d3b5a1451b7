/*
 * Warns before calling a person and offers Call anyway, Chat or Cancel, plus a "do not display
 * again" check box. open first runs isCallAnywayEnabled, which picks an endpoint from callType and
 * asks the community settings and TelephonyUtil whether this person can be called. If not, it
 * shows an error or information box instead of the dialog and returns SWT.NO. Otherwise the dialog
 * is shown, and once it closes, the check box state saved by the listener decides between SWT.YES
 * and SWT.NO. Call anyway starts the kind of call that matches callType.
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

public class StatusMsgDialog extends Dialog {
	String title, msg;
	Person person;
	boolean isToolBarAction;
	String callType;
	/**
	 * Mirrors the check box. The listener writes it while the dialog is up, and open reads it
	 * after the dialog has closed and its widgets are gone.
	 */
	boolean selected = false;
	
	/**
	 * Custom button ids. createButtonsForButtonBar creates buttons with them and buttonPressed
	 * dispatches on them.
	 */
	private static final int CALL_ID=300;
	private static final int VMAIL_ID=301;
	private static final int CHAT_ID=302;

	protected StatusMsgDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * callType is matched against "c2c", "voice" and "video". Any other value, null included,
	 * falls back to the preferred endpoint, and isCallAnywayEnabled then rewrites callType to
	 * null.
	 */
	public StatusMsgDialog(Shell parentShell, String title, String msg, Person person, 
			boolean isToolBarAction, String callType) {
		super(parentShell);
		this.title=title;
		this.msg=msg;
		this.person=person;
		this.isToolBarAction= isToolBarAction;
		this.callType=callType;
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
		if(msg!=null){
			messageWidget.setText(msg);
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
				// The value is copied into a field because open needs it after close has disposed
				// the button.
				selected = displayCK.getSelection(); 
			}							
		});
	
		return dialogArea;
	}
	
	protected void configureShell(Shell shell) {
			super.configureShell(shell);
		    shell.setImage(ImageCache.getImage(ImHub.getDefault(), "images/icon.png")); //$NON-NLS-1$
		    if(title!=null){
		    	shell.setText(title);
		    }
		 }
	
	/**
	 * All three buttons are created before getButton is used. Chat is enabled only when
	 * PeopleUtil.canAcceptChat allows it for the person, and keyboard focus starts on Cancel.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		
		//Call anyway, Chat and Cancel buttons
			createButton(parent, CALL_ID, Messages.call_anyway, true);
    	
			createButton(parent, CHAT_ID, Messages.tooltip_chat, true);
			
			createButton(parent, IDialogConstants.CANCEL_ID, Messages.cancel, true);
	        getButton(CHAT_ID).setEnabled(PeopleUtil.canAcceptChat(person));
	        getButton(IDialogConstants.CANCEL_ID).setFocus();		
	}

	/**
	 * Runs from open before any widget exists. Its side effect of clearing callType for unknown
	 * types carries over to buttonPressed, which then starts a startSTAudio call.
	 */
	private boolean isCallAnywayEnabled(){
		EndpointDescriptor endpoint = null;

		if("c2c".equals(callType)){
			endpoint = EndpointManager.getFirstTelephoneEndpoint();
		}else if("voice".equals(callType) || "video".equals(callType)){
			endpoint = EndpointManager.getFirstNonTelephoneEndpoint();
		}else{
			endpoint = EndpointManager.getPreferredEndpoint();
			callType = null;
		}
		
		// Voice and video chat always go through the computer endpoint
		if(callType != null && (callType.equals("voice") || callType.equals("video"))){
			endpoint = EndpointManager.getComputerEndpoint();
		}

		// With no endpoint, settings are loaded first. If telephony is allowed, the call is
		// refused outright; otherwise the computer endpoint is used.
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

		// Branches are tried in order and the first match decides. Example: callType null, a
		// computer endpoint, always-show-my-video on and video chat allowed gives the result of
		// canCallParticipants(people, "video"). With that preference off and a non-telephone
		// endpoint, the voice check runs instead. A telephone endpoint with telephony allowed gets
		// the "c2c" check.
		Person[] people = {person};
		if(hasComputer && ("video".equals(callType) || (callType == null && alwaysShowMyVideo))
				&& CommunityAdapter.isAllowVideoChat())
		{
			if(!TelephonyUtil.canCallParticipants(people,"video")){
				return false;
			}
			return true;
		}
		else if(!hasTelephony && ("voice".equals(callType) || 
				(callType == null && !alwaysShowMyVideo))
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
	 * CALL_ID closes and then starts an audio call for "c2c", a video call for "video", or
	 * startSTAudio for anything else. CHAT_ID opens a chat with no initial text. Every path,
	 * Cancel included, ends in close.
	 */
	protected void buttonPressed(int idx){
		
		switch(idx){
		case CALL_ID:
			this.close();
			if("c2c".equals(callType)){
				TelephonyUtil.startAudioCall(new Person[]{person});			
			}
			else if ("video".equals(callType)){
				TelephonyUtil.startVideoCall(new Person[]{person});
			}
			else{
				TelephonyUtil.startSTAudio(new Person[]{person});
			}  
			break;		
		case CHAT_ID:
			TelephonyUtil.chatWith(person, null);			
			break;		
		}
		this.close(); 
	 }
	
	public int open(){
		 // The do-not-disturb error is shown only when the person is in DND and isSUTEnabled is
		 // false. Every other refusal gets the generic cannot-call notice.
		 if(!isCallAnywayEnabled()){
			 // status 3: do not disturb
			 if(person.getStatus() == Person.STATUS_DND && !CommunityAdapter.isSUTEnabled()){
		    	MessageDialog.openError(this.getShell(), NLS.bind(Messages.person_to_call_is_dnd_title, person.getDisplayName()),  
		    	NLS.bind(Messages.person_to_voicechat_call_is_dnd_msg, person.getDisplayName()));
		    }else{
		    	 MessageDialog.openInformation(this.getShell(),Messages.cannot_call_title, Messages.cannot_participate_warning);
		    }
		   return SWT.NO; 
		 }else{
	        // JFace dialogs block on open by default, so selected holds its final value when it is
	        // checked below.
	        super.open();
	        if(selected){
	        	 return SWT.YES;
	        }else{
	        	return SWT.NO;
	        }
		 }
    }
		
	}
