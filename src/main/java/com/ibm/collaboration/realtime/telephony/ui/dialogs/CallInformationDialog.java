package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallInfoAddOn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Displays information about the call:
 * <ul>
 * <li>the service provider of the call, if known</li>
 * <li>the call in numbers and passcode, if available</li>
 * <li>whether the call is encrypted</li>
 * <li>the participant, video and moderator functions supported by the service provider</li>
 * </ul>
 * Registered call info add-ons can add further controls below.
 */
public class CallInformationDialog extends Dialog {
	
	private CallInternal _call;
	private boolean _meeting;
	
	/**
	 * One open dialog per call. The entry is removed when the shell is disposed, so a closed
	 * dialog never stays mapped.
	 */
	private static Map<CallInternal, CallInformationDialog> s_dialogs = new HashMap<CallInternal, CallInformationDialog>();
	
	// UI constants
	static final String IMAGE_CALLINFO = "images/Call_in_Number.png";
	static final int LINES_TO_DISPLAY = 7; // The maximum number of lines to display for the StyledText widgets
	
	private final static String sourceClass = CallInformationDialog.class.getName();
	private final static Logger logger = Logger.getLogger(sourceClass);
	
	/**
	 * Opens the information dialog for the call, or focuses the one already open for it.
	 * @param parentShell
	 * @param call
	 * @param meeting whether the call belongs to a meeting
	 */
	public static void showDialog(Shell parentShell, Call call, boolean meeting) {
		// Looks up by the call object, so the same call instance must be passed again to find an
		// existing dialog.
		CallInformationDialog dialog = s_dialogs.get(call);
		
		// Focus on the dialog if one that already exists for that call
		if( dialog != null && !dialog.getShell().isDisposed() ) {
			dialog.getShell().setFocus();
			return;
		}
		
		// Otherwise, create a new dialog
		dialog = new CallInformationDialog(parentShell, (CallInternal)call, meeting);
		s_dialogs.put((CallInternal)call, dialog);
		dialog.open();
	}
	
	public CallInformationDialog(Shell parentShell, CallInternal call, boolean meeting) {
		super(parentShell);
		// Replaces the default style rather than adding to it, which drops APPLICATION_MODAL so
		// other windows stay usable.
		setShellStyle(SWT.SHELL_TRIM | SWT.BORDER);	// Want the dialog to be non-modal too
		// Because open() returns at once, showDialog does not wait for the user to close it.
		setBlockOnOpen(false);				// Don't block when opened
		_call = call;
		_meeting = meeting;
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.title_call_information);
		Image image = TelephonyUIPlugin.getDefault().getImage(IMAGE_CALLINFO);
		if( image != null ) {
			newShell.setImage(image);
		}
		
		// Cleanup is tied to shell disposal, so it runs however the dialog is closed.
		newShell.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Remove the dialog
				s_dialogs.remove(_call);
			}
		});
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The layout has one column, so the info area and each add-on stack vertically.
		Composite area = (Composite)super.createDialogArea(parent);
		
		area.setLayout(new GridLayout(1,true));
		createCallInfoArea(area);
		createExtensionArea(area);
		return area;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Create just the Close Button
		this.createButton(parent, IDialogConstants.OK_ID, Messages.close, true);
	}
	
	@Override
	protected void okPressed() {
		close();
	}
	
	protected void createCallInfoArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setBackground(parent.getBackground());
		// Two columns: a label on the left and its value on the right. Each helper call fills one
		// cell, so labels and values must be created in pairs.
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 10;
		area.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		area.setLayoutData(gd);
		
		Display display = parent.getShell().getDisplay();
		
		// Information to display:
		// - Service Provider, above the call in info
		// - Call In Information, if it available
		// - Encryption info (text), if available
		// - Functions available to the participant and to the moderator
		
		// Service provider, if known
		ServiceProvider sp = _call.getServiceProvider();
		if( sp != null ) {
			// create label - Service Provider:
			createLabel(area, Messages.label_service_provider);
			// create service provider display name
			createLabel(area, sp.getDisplayName());
		}
		
		// Construct the Call in Info:
		// - Put the label and description on the left
		// - Put data on the right
		String callInInfo = this.computeCallInInfo();
		// An empty string is treated like no call-in info, so no orphan label is shown.
		if( callInInfo != null && callInInfo.length() > 0 ) {
			createLabelWithDescription(area, Messages.label_callin_information, Messages.desc_callin_information);
			
			Text ciText = new Text(area, SWT.BORDER|SWT.READ_ONLY|SWT.MULTI|SWT.V_SCROLL);
			// Give the read-only text the list background color
			ciText.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			ciText.setText(callInInfo);
			ciText.setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		
		// Encryption information
		if( _call.isEncrypted() ) {
			// label
			createLabel(area,Messages.label_encryption);
			// enabled state
			createLabel(area, Messages.text_encrypted);
		}
		
		// Add the capabilities.
		// All displayed in the same text as different sections with bold headers.
		StringBuilder sb = new StringBuilder();
		
		// create in-memory text for all the capabilities
		String participantCallControls = this.computeParticipantCallControls();
		StyleRange pcc_boldStyle = null;
		if( participantCallControls != null ) {
			// The participant section always starts the buffer, so its bold header starts at
			// offset 0.
			pcc_boldStyle = createBoldStyleRange(0, Messages.paricipant_call_controls.length());
			sb.append(participantCallControls);
		}
		
		String participantVideoControls = this.computeParticipantVideoControls();
		StyleRange pvc_boldStyle = null;
		if( participantVideoControls != null ) {	
			// Later sections start at the current buffer length, so the ranges stay correct only
			// if the sections are appended in this order.
			pvc_boldStyle = createBoldStyleRange(sb.length(), Messages.participant_video_controls.length());
			sb.append(participantVideoControls);
		}
		
		String moderatorCallControls = this.computeModeratorCallControls();
		StyleRange mcc_boldStyle = null;
		if( moderatorCallControls != null ) {
			mcc_boldStyle = createBoldStyleRange(sb.length(), Messages.moderator_call_controls.length());
			sb.append(moderatorCallControls);
		}
		
		if( sb.length() > 0 ) {
			// create the label for the description of the areas
			createLabelWithDescription(area, Messages.label_available_functions, Messages.desc_available_functions);
			
			// Overrides computeSize to cap the preferred height at LINES_TO_DISPLAY lines; longer
			// text scrolls.
			StyledText stext = new StyledText(area, SWT.BORDER|SWT.READ_ONLY|SWT.MULTI|SWT.V_SCROLL) {
				@Override
				public Point computeSize(int wHint, int hHint, boolean changed) {
					return CallInformationDialog.this.computeSize(this, super.computeSize(wHint, hHint, changed));
				}
			};
			
			// Give the read-only text the list background color
			stext.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			stext.setText(sb.toString());
			stext.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			// Bold the section headers
			if( pcc_boldStyle != null ) {
				// Style ranges are applied after setText, because they refer to offsets in that
				// text.
				stext.setStyleRange(pcc_boldStyle);
			}
			
			if( pvc_boldStyle != null ) {
				stext.setStyleRange(pvc_boldStyle);
			}
			
			if( mcc_boldStyle != null ) {
				stext.setStyleRange(mcc_boldStyle);
			}
		}		
	}
	
	protected void createExtensionArea(Composite parent) {
		// If there are no addons defined, then we just exit.
		List<CallInfoAddOn> addons = TelephonyUIPlugin.getDefault().getCallInfoAddOns();
		// A null or empty list means no extension controls are added.
		if( addons == null || addons.isEmpty() ) {
			return;
		}
		
		for(CallInfoAddOn addon : addons) {
			try {
				// A failing add-on is logged and skipped, so it neither breaks the dialog nor
				// stops later add-ons.
				addon.getCallInfoAddOn().createControl(parent, _call);
			} catch(RuntimeException rex) {
				if( logger.isLoggable(Level.WARNING) ) {
					String msg = NLS.bind(LogMessages.execute_callinfo_addon_failed, addon);
					logger.log(Level.WARNING, msg, rex);
				}
			}
		}
	}
	
	private Composite createLabelWithDescription(Composite parent, String label, String desc) {
		// Creates a label with additional explanatory description (also a label widget)
		// directly under it encompassing the width of the label.
		Composite area = new Composite(parent, SWT.NONE);
		area.setBackground(parent.getBackground());
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		area.setLayoutData(gd);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 2;
		area.setLayout(layout);
		
		// Final so the resize listener can update the same layout data later.
		final GridData descGD;
		
		// The description label wraps at the width of the label above it,
		// but never narrower than 120 pixels.
		final Label labelLabel = new Label(area, SWT.NONE);
		labelLabel.setBackground(parent.getBackground());
		labelLabel.setText(label);
		labelLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		
		Display display = parent.getShell().getDisplay();
		final Label descLabel = new Label(area, SWT.WRAP);
		descLabel.setBackground(parent.getBackground());
		descLabel.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		descLabel.setText(desc);
		descGD = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		// The label has not been laid out yet here, so its width is likely 0 and the 120 pixel
		// floor applies. The resize listener corrects it once the real width is known.
		descGD.widthHint = labelLabel.getSize().x;
		// Clamps the width so a short label still leaves a readable wrap width. For example, a 60
		// pixel label gives a 120 pixel description.
		descGD.widthHint = descGD.widthHint < 120 ? 120 : descGD.widthHint;
		descLabel.setLayoutData(descGD);
		
		labelLabel.addListener(SWT.Resize, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				// The label was resized, so keep the description label
				// as wide as the label.
				descGD.widthHint = labelLabel.getSize().x;
				descGD.widthHint = descGD.widthHint < 120 ? 120 : descGD.widthHint;
				// Re-lays out the area so the new width hint takes effect.
				area.layout();
			}
		});
		
		return area;
	}
	
	private Label createLabel(Composite parent, String text) {
		Label l = new Label(parent, SWT.NONE);
		l.setBackground(parent.getBackground());
		l.setText(text);
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		l.setLayoutData(gd);
		
		return l;
	}
	
	private String computeCallInInfo() {
		Properties props = null;
		try {
			// A service error is treated like missing properties, so the section is simply hidden.
			props = _call.getProperties();
		} catch(TelephonyServiceException ex1) {
			// ignore
		}
		
		if( props == null ) {
			return null;
		}
		
		String callInAux = props.getProperty("CallinNumberAux");
		String callInToll = props.getProperty("CallinNumberToll");
		String callInTollFree = props.getProperty("CallinNumberTollFree");
		String passcode = props.getProperty("Passcode");
		
		// Returns null only when none of the four properties are present; present but empty values
		// fall through and may produce an empty string.
		if( callInAux == null && callInToll == null && callInTollFree == null && passcode == null ) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		
		// Skips empty values and the literal text "null", which can arrive as a property value.
		// Numbers appear in toll free, toll, alternate, then passcode order, one per line.
		if( callInTollFree != null && callInTollFree.length() > 0 && !"null".equals(callInTollFree) ) {
			sb.append(NLS.bind(Messages.toll_free_num, callInTollFree)).append("\n");
		}
		
		if( callInToll != null && callInToll.length() > 0 && !"null".equals(callInToll) ) {
			sb.append(NLS.bind(Messages.toll_num, callInToll)).append("\n");
		}
		
		if( callInAux != null && callInAux.length() > 0 && !"null".equals(callInAux)) {
			sb.append(NLS.bind(Messages.alternate_num, callInAux)).append("\n");
		}
		
		if( passcode != null && passcode.length() > 0 && !"null".equals(passcode)) {
			sb.append(NLS.bind(Messages.passcode_num, passcode)).append("\n");
		}
		
		return sb.toString();
	}
	
	private String computeParticipantCallControls() {
		// Without a call service provider, no participant controls are listed.
		CallServiceProvider csp = _call.getRealCallServiceProvider();
		if( csp == null ) {
			return null;
		}
		// availability
		boolean muteCall = csp.isCapabilitySupported("muteCall");
		boolean pauseCall = csp.isCapabilitySupported("pauseCall");
		boolean leaveCall = csp.isCapabilitySupported("leaveCall");
		boolean transferToDevice = csp.isCapabilitySupported("transferToDevice");
		boolean transferCall = csp.isCapabilitySupported("transferCall");
		boolean mergeCalls = csp.isCapabilitySupported("mergeCalls");
		boolean dtmf = this.isDTMFSupported();
		boolean audioDeviceControls = this.isDeviceControlSupported();
		boolean addParticipants = csp.isCapabilitySupported("addParticipant");
		
		StringBuilder sb = new StringBuilder();
		// The header is the first line of the section; createCallInfoArea bolds exactly its
		// length.
		sb.append(Messages.paricipant_call_controls).append("\n");
		if( muteCall ) { sb.append(Messages.capability_mute_call).append("\n"); }
		if( pauseCall ) { sb.append(Messages.capability_pause_call).append("\n"); }
		if( leaveCall ) { sb.append(Messages.capability_leave_leave_call).append("\n"); }
		// The same device control flag adds both the volume line and the device control line.
		if( audioDeviceControls ) { sb.append(Messages.capability_adjust_volume).append("\n"); }
		if( transferToDevice ) { sb.append(Messages.capability_transfer_to_device).append("\n"); }
		if( transferCall ) { sb.append(Messages.capability_transfer_call).append("\n"); }
		if( mergeCalls ) { sb.append(Messages.capability_merge_calls).append("\n"); }
		if( dtmf ) { sb.append(Messages.capability_dtmf_digits).append("\n"); }
		if( audioDeviceControls ) { sb.append(Messages.capability_audio_device_control).append("\n"); }
		// Adding participants is not offered with SIP trunking
		if( addParticipants && !isSIPTrunking() ) { sb.append(Messages.capability_add_participant).append("\n"); }
		// Chat is always available
		sb.append(Messages.capability_chat).append("\n");
		
		// If nothing's added, then don't add anything to display.
		if( sb.length() == Messages.paricipant_call_controls.length() ) {
			return null;
		}

		return sb.toString();
	}
	private String computeParticipantVideoControls() {
		ServiceProvider sp = _call.getServiceProvider();
		if( sp == null ) {
			return null;
		}
		// Video controls are only listed for the STI service or providers that support video.
		if( !"com.ibm.collaboration.realtime.telephony.sti.service".equals(sp.getId()) && !sp.isVideoSupported() ) {
			return null;
		}
	
		CallServiceProvider csp = _call.getRealCallServiceProvider();
		if( csp == null ) {
			return null;
		}
		// availability
		boolean video = csp.isCapabilitySupported("video");
		// Muting participant video is only listed when video itself is supported.
		boolean muteParticipantVideo = video && this.isMuteParticipantVideoSupported();
		
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.participant_video_controls).append("\n");
		
		if( video ) { sb.append(Messages.capability_video).append("\n"); }
		
		if( muteParticipantVideo ) { sb.append(Messages.capability_mute_participant_video).append("\n"); }
		
		// hide my video, full screen and the video stats come with video
		if( video ) { 
			sb.append(Messages.capability_hide_my_video).append("\n");
			sb.append(Messages.capability_full_screen_video).append("\n");
			
			// The video stats view is also available
			sb.append(Messages.capability_video_stats).append("\n");
			
			// Undocking the video is only offered in meetings.
			if( isMeeting() ) { 
				sb.append(Messages.capability_undock_video).append("\n");
			}
		}
		
		// If nothing's added, then don't add anything to display.
		if( sb.length() == Messages.participant_video_controls.length() ) {
			return null;
		}

		return sb.toString();
	}
	private String computeModeratorCallControls() {
		// Moderator functions are not displayed with SIP trunking.
		if( this.isSIPTrunking() ) {
			return null;
		}
		
		CallServiceProvider csp = _call.getRealCallServiceProvider();
		if( csp == null ) {
			return null;
		}
		// availability
		boolean muteCall = csp.isCapabilitySupported("muteCall");
		boolean lockCall = csp.isCapabilitySupported("lockCall");
		// The addParticipant capability drives both the dial out line and the reinvite line below.
		boolean joinLeaveCall = csp.isCapabilitySupported("addParticipant");
		boolean endCall = this.isEndCallForEveryOneSupported();
		boolean silenceParticipant = csp.isCapabilitySupported("silenceParticipant");
		boolean removeParticipant = csp.isCapabilitySupported("removeParticipant");
		boolean setParticipantVolume = csp.isCapabilitySupported("setParticipantVolume"); 
		
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.moderator_call_controls).append("\n");
		
		if( muteCall ) { sb.append(Messages.capability_mute_all).append("\n"); }
		if( lockCall ) { sb.append(Messages.capability_lock_call).append("\n"); }
		// Only display the dial out capability when we're in a meeting.
		if( joinLeaveCall && isMeeting() ) { sb.append(Messages.capability_dial_out).append("\n"); }
		if( endCall ) { sb.append(Messages.capability_end_call).append("\n"); }
		if( silenceParticipant ) { sb.append(Messages.capability_silence_participant).append("\n"); }
		if( removeParticipant ) { sb.append(Messages.capability_remove_participant).append("\n"); }
		if( setParticipantVolume ) { sb.append(Messages.capability_set_participant_volume).append("\n"); }
		
		// If nothing's added, then don't add anything to display.
		if( sb.length() == Messages.moderator_call_controls.length() ) {
			return null;
		}
		
		// The reinvite participant capability depends on the Add Participant capability.
		if( joinLeaveCall ) { sb.append(Messages.capability_reinvite_participant).append("\n"); }
		

		return sb.toString();
	}
	
	private StyleRange createBoldStyleRange(int start, int length) {
		StyleRange boldStyle = new StyleRange();
		boldStyle.start = start;
		boldStyle.length = length;
		boldStyle.fontStyle = SWT.BOLD;
		
		return boldStyle;
	}
	
	private Point computeSize(StyledText text, Point point) {
		// Limit the height to a few lines so the text doesn't grow too tall;
		// the rest can be scrolled.
		int maxHeight = LINES_TO_DISPLAY * text.getLineHeight();
		
		
		// Only the height is capped; the width keeps the size computed by the widget.
		point.y = Math.min(point.y, maxHeight);
		return point;
	}
	
	private boolean isMeeting() {
		return _meeting;
	}
	
	private boolean isSIPTrunking() {
		ServiceProvider sp = _call.getServiceProvider();
		if( sp == null ) {
			return false;
		}
		
		// Counts as SIP trunking only for a Sametime audio/video provider whose community has SUT
		// Lite enabled. No provider means false.
		if( sp.isSametimeAudioVideoProvider() && CommunityAdapter.isSutLiteEnabled(sp.getCommunityId()) ) {
			return true;
		}
		
		return false;
	}
	
	private boolean isDTMFSupported() {
		ServiceProvider sp = _call.getServiceProvider();
		if( sp == null ) {
			return false;
		}
		
		if( sp.isSametimeAudioVideoProvider() ) {
			// For a Sametime audio/video provider, DTMF follows SUT Lite alone, and the provider's
			// dtmfDigits capability is not consulted.
			return CommunityAdapter.isSutLiteEnabled(sp.getCommunityId());
		}
		
		// The STI service always supports this.
		if( "com.ibm.collaboration.realtime.telephony.sti.service".equals(sp.getId()) ) {
			return true;
		}
		
		if( sp.isCapabilitySupported("dtmfDigits") ) {
			return true;
		}
		
		return false;
	}
	
	private boolean isDeviceControlSupported() {
		ServiceProvider sp = _call.getServiceProvider();
		if( sp == null ) {
			return false;
		}
		
		// For a Sametime audio/video provider, device control is always reported without checking
		// capabilities.
		if( sp.isSametimeAudioVideoProvider() ) {
			return true;
		}
		
		// The STI service always supports this.
		if( "com.ibm.collaboration.realtime.telephony.sti.service".equals(sp.getId()) ) {
			return true;
		}
		
		if( sp.isCapabilitySupported("avDeviceControl") ) {
			return true;
		}
		
		return false;
	}
	
	private boolean isMuteParticipantVideoSupported() {
		ServiceProvider sp = _call.getServiceProvider();
		if( sp == null ) {
			return false;
		}
		
		if( sp.isSametimeAudioVideoProvider() ) {
			// Mute video is always supported for this provider.
			return true;
		}
		
		// The STI service always supports this.
		if( "com.ibm.collaboration.realtime.telephony.sti.service".equals(sp.getId()) ) {
			return true;
		}
		
		if( sp.isCapabilitySupported("muteParticipantVideo") ) {
			return true;
		}
		
		return false;
	}
	private boolean isEndCallForEveryOneSupported() {
		ServiceProvider sp = _call.getServiceProvider();
		if( sp == null ) {
			return false;
		}
		
		if( sp.isSametimeAudioVideoProvider() ) {
			// Supported unless SIP trunking is used.
			return !CommunityAdapter.isSutLiteEnabled(sp.getCommunityId());
		}
		
		// The STI service always supports this.
		if( "com.ibm.collaboration.realtime.telephony.sti.service".equals(sp.getId()) ) {
			return true;
		}
		
		// Without leave call support, ending the call ends it for everyone.
		if( !sp.isCapabilitySupported("leaveCall") ) {
			return true;
		}
		
		return false;
	}	
}
