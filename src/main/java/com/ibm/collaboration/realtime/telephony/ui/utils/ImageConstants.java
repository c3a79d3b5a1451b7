/*
 * Holds the relative paths of the UI's image files as string constants, grouped loosely by
 * feature: calls, video, headset, chat, hold and mute controls, device types and participant
 * states. Interface fields are implicitly public, static and final. Each value is a compile-time
 * constant, so any class that reads one gets the string copied in when it is compiled, and
 * changing a path means recompiling those classes. Many actions come in pairs whose second path
 * names a disabled image, and the spelling of that suffix differs from pair to pair.
 */
package com.ibm.collaboration.realtime.telephony.ui.utils;

/**
 * A collection of paths to image location.
 * <p>
 * This interface declares constants only; it is not intended to be implemented.
 * </p>
 */
public interface ImageConstants {

    /**
     * IMAGE_CALL and its disabled twin have no size in the file name, unlike the sized call images
     * below. The trailing //$NON-NLS-1$ markers tell Eclipse's string externalization tooling not
     * to treat that line's literal as text to translate.
     */
    public static final String IMAGE_CALL = "images/call/Call.png"; //$NON-NLS-1$	
    public static final String IMAGE_CALL_DISABLED = "images/call/Call_d.png"; //$NON-NLS-1$

    /**
     * The sized call images all live under images/call and carry their width and height in the
     * file name, from 18x18 up to 128x128. The MEDIUM to XXLARGE words are the only link from the
     * constant name to those pixel sizes.
     */
    public static final String IMAGE_CALL_MEDIUM = "images/call/Call_18x18.png"; //$NON-NLS-1$
    public static final String IMAGE_CALL_LARGE = "images/call/Call_32x32.png"; //$NON-NLS-1$
    public static final String IMAGE_CALL_XLARGE = "images/call/Call_48x48.png"; //$NON-NLS-1$
    public static final String IMAGE_CALL_XXLARGE = "images/call/Call_128x128.png"; //$NON-NLS-1$
    /**
     * Both click-to-call icons sit directly in images, not in images/call. The plain constant is
     * the 18x18 file and SMALL is the 16x16 file.
     */
    public static final String IMAGE_CLICK_TO_CALL = "images/Click_to_Call_18x18.png"; //$NON-NLS-1$
    public static final String IMAGE_CLICK_TO_CALL_SMALL = "images/Click_to_Call_16x16.png"; //$NON-NLS-1$
    /**
     * IMAGE_VIDEO_CALL holds the same 16x16 path as IMAGE_VIDEO_ACTIONS further down. Editing one
     * path leaves the other unchanged.
     */
    public static final String IMAGE_VIDEO_CALL = "images/video/Video_16x16.png"; //$NON-NLS-1$
    public static final String IMAGE_VIDEO_CALL_MEDIUM = "images/video/Video_18x18.png"; //$NON-NLS-1$
    public static final String IMAGE_VIDEO_CALL_LARGE = "images/video/Video_32x32.png"; //$NON-NLS-1$
    public static final String IMAGE_VIDEO_CALL_XLARGE = "images/video/Video_48x48.png"; //$NON-NLS-1$
    public static final String IMAGE_VIDEO_CALL_XXLARGE = "images/video/Video_128x128.png"; //$NON-NLS-1$
    /**
     * Unlike the other video sizes, SMALL is a 14x14 file stored in images rather than
     * images/video.
     */
    public static final String IMAGE_VIDEO_CALL_SMALL = "images/video_14x14.png"; //$NON-NLS-1$
    
	/**
	 * A control's disabled image is a separate file, here the enabled name plus _d. Nothing
	 * derives one path from the other, so when a file is renamed both constants must be kept in
	 * step.
	 */
	public static final String IMAGE_CALL_COMPUTER = "images/CallComputer_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_CALL_COMPUTER_DISABLED = "images/CallComputer_18x18_d.png"; //$NON-NLS-1$
	
	public static final String IMAGE_HEADSET = "images/Headset_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_HEADSET_SMALL = "images/Headset_16x16.png"; //$NON-NLS-1$

	public static final String IMAGE_CREATE_INVITE = "images/createInvite.png"; //$NON-NLS-1$
	public static final String IMAGE_CALL_OPTIONS = "images/Call_Options_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_SERVICE_UNAVAILABLE = "images/ServiceUnavailable.png"; //$NON-NLS-1$	

    /**
     * The phone availability pair lives under images/ctc, with the device-type images further
     * down.
     */
    public static final String IMAGE_PHONE_AVAILABLE = "images/ctc/phone_online.png"; //$NON-NLS-1$
    public static final String IMAGE_PHONE_NOT_AVAILABLE = "images/ctc/phone_offline.png"; //$NON-NLS-1$
    public static final String IMAGE_TASKBAR_ONMUTE_OR_ONHOLD = "images/Call_On_HoldMute_16x16.png"; //$NON-NLS-1$

	public static final String IMAGE_MAC_CALL_ACTIVE = "images/Mac_Call_active.png"; //$NON-NLS-1$
	public static final String IMAGE_MAC_CALL_SELECTED = "images/Mac_Call_Selected.png"; //$NON-NLS-1$
	public static final String IMAGE_MAC_CALL_ON_MUTE = "images/Mac_callOnMute.png"; //$NON-NLS-1$
	
	/**
	 * The upper-case .JPG must match the stored file name exactly, because jar entries are looked
	 * up case-sensitively. It is the only JPEG and the only 104x104 image among these paths.
	 */
	public static final String IMAGE_USER_NO_IMAGE = "images/Silhouette_OneHead_104x104.JPG"; //$NON-NLS-1$
	
	public static final String IMAGE_END_CALL = "images/EndCall_18x18.png"; //$NON-NLS-1$	
	public static final String IMAGE_END_CALL_DISABLED = "images/EndCall_18x18_d.png"; //$NON-NLS-1$	

	public static final String IMAGE_ADJUST_SETTINGS = "images/Volume_16x16.png"; //$NON-NLS-1$	
	/**
	 * This pair marks its disabled file with upper-case _D, not the _d used by the neighbouring
	 * pairs.
	 */
	public static final String IMAGE_ADJUST_SETTINGS_DISABLED = "images/Volume_16x16_D.png"; //$NON-NLS-1$	

	public static final String IMAGE_INFO = "images/Information_16x16.png"; //$NON-NLS-1$	
	public static final String IMAGE_INFO_DISABLED = "images/Information_16x16_d.png"; //$NON-NLS-1$	

	public static final String IMAGE_CHAT = "images/ST_Chat.png"; //$NON-NLS-1$	
	/**
	 * The chat pair marks its disabled file with _Dis, and the flashing variant is the only GIF in
	 * this interface.
	 */
	public static final String IMAGE_CHAT_DISABLED = "images/ST_Chat_Dis.png"; //$NON-NLS-1$
	public static final String IMAGE_CHAT_FLASHING = "images/flashing_chat.gif"; //$NON-NLS-1$
	
	public static final String IMAGE_COLLAPSE_UP = "images/hide_show_up.png"; //$NON-NLS-1$	
	public static final String IMAGE_COLLAPSE_DOWN = "images/hide_show_down.png"; //$NON-NLS-1$

	public static final String IMAGE_MODERATOR_CONTROL = "images/Moderator_16x18.png"; //$NON-NLS-1$
	public static final String IMAGE_MODERATOR_CONTROL_DISABLED = "images/Moderator_16x18_d.png"; //$NON-NLS-1$
	
	public static final String IMAGE_DIALPAD = "images/Touch_Pad_16x16.png"; //$NON-NLS-1$		
	public static final String IMAGE_DIALPAD_SMALL = "images/dialpad_14x14.png"; //$NON-NLS-1$
	/**
	 * The three full-screen video images are under images/video. The disabled one is named
	 * full_screen_disabled rather than taking a suffix on the enabled name.
	 */
	public static final String IMAGE_VIDEO_RESTORE = "images/video/Full_Screen_Video_back.png"; //$NON-NLS-1$	
	public static final String IMAGE_VIDEO_FULL_SCREEN = "images/video/Full_Screen_Video.png"; //$NON-NLS-1$	
	public static final String IMAGE_VIDEO_FULL_SCREEN_DISABLED = "images/video/full_screen_disabled.png"; //$NON-NLS-1$	
	public static final String IMAGE_INVITE_OTHERS = "images/invite_others.png"; //$NON-NLS-1$	
	public static final String IMAGE_INVITE_OTHERS_DISABLED = "images/invite_others_Dis.png"; //$NON-NLS-1$	
	/**
	 * In the merge pair the _d marker comes before the size (MergeActiveCall_d_16x16), the reverse
	 * of pairs such as Mute_16x16_d.
	 */
	public static final String IMAGE_MERGE_CALLS = "images/MergeActiveCall_16x16.png"; //$NON-NLS-1$	
	public static final String IMAGE_MERGE_CALLS_DISABLED = "images/MergeActiveCall_d_16x16.png"; //$NON-NLS-1$	
	public static final String IMAGE_MUTE = "images/Mute_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_MUTE_DISABLED = "images/Mute_16x16_d.png"; //$NON-NLS-1$	
	/**
	 * IMAGE_ON_MUTE and IMAGE_ON_HOLD are separate files from the mute and hold button images, and
	 * neither has a disabled variant.
	 */
	public static final String IMAGE_ON_MUTE = "images/On_Mute_16x16.png"; //$NON-NLS-1$	
	public static final String IMAGE_HOLD = "images/Hold_16x16.png"; //$NON-NLS-1$	
	public static final String IMAGE_HOLD_DISABLED = "images/Hold_16x16_d.png"; //$NON-NLS-1$
	public static final String IMAGE_ON_HOLD = "images/On_Hold_16x16.png"; //$NON-NLS-1$	
	
	/**
	 * The video pause image is the Hold_Call_18x18 file, not the Hold_16x16 file behind
	 * IMAGE_HOLD. Pause and picture-in-picture mark their disabled files with _Dis, and resume has
	 * no disabled file.
	 */
	public static final String IMAGE_PAUSE_VIDEO = "images/Hold_Call_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_PAUSE_VIDEO_DISABLED = "images/Hold_Call_Dis_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_RESUME_VIDEO = "images/Resume_Call_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_PIP = "images/Picture_In_Picture_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_PIP_DISABLED = "images/Picture_In_Picture_18x18_Dis.png"; //$NON-NLS-1$
	public static final String IMAGE_NO_PIP = "images/No_Picture_In_Picture_18x18.png"; //$NON-NLS-1$
	public static final String IMAGE_TRANSFER_CALL = "images/TransferCall_20x16.png"; //$NON-NLS-1$
	
	/**
	 * Start and stop video are 24x24, larger than the 16 and 18 pixel controls, and only start has
	 * a disabled file.
	 */
	public static final String IMAGE_START_VIDEO = "images/Start_Video_24x24.png"; //$NON-NLS-1$
	public static final String IMAGE_START_VIDEO_DISABLED = "images/Start_Video_24x24_Dis.png"; //$NON-NLS-1$
	public static final String IMAGE_STOP_VIDEO = "images/Stop_Video_24x24.png"; //$NON-NLS-1$
	
	public static final String IMAGE_VIDEO_ACTIONS = "images/video/Video_16x16.png"; //$NON-NLS-1$
	/**
	 * The disabled video-actions image is an 18x18 file with _D, while its enabled counterpart is
	 * the 16x16 Video file, so the two differ in size. The dropdown pair is 18x24.
	 */
	public static final String IMAGE_VIDEO_ACTIONS_DISABLED = "images/video/Video_18x18_D.png"; //$NON-NLS-1$
	public static final String IMAGE_VIDEO_ACTIONS_DROPDOWN = "images/video/Video_18x24_Arrow.png"; //$NON-NLS-1$
	public static final String IMAGE_VIDEO_ACTIONS_DROPDOWN_DISABLED = "images/video/Video_18x24_Arrow_D.png"; //$NON-NLS-1$

	/**
	 * The two quick-find call images are 16x16 and 16x34. IMAGE_QUICKFIND_CALL is a separate
	 * icon.png with no size in its name.
	 */
	public static final String IMAGE_QUICKFIND_CALL_STANDARD = "images/ctc/Telephony_AllowCall_16x16.png"; //$NON-NLS-1$
	public static final String IMAGE_QUICKFIND_CALL_WIDE = "images/ctc/Telephony_AllowCall_16x34.png"; //$NON-NLS-1$
	
	public static final String IMAGE_QUICKFIND_CALL = "images/ctc/icon.png"; //$NON-NLS-1$

	public static final String IMAGE_WARNING = "images/Warning_12x12.png"; //$NON-NLS-1$
	public static final String IMAGE_SPEAKER = "images/speaker.png"; //$NON-NLS-1$
	public static final String IMAGE_ARROW = "images/arrow.png"; //$NON-NLS-1$
	public static final String IMAGE_WHITE_ARROW = "images/WhiteDropdownArrow.png"; //$NON-NLS-1$
	public static final String IMAGE_HOVER_ARROW = "images/HoverArrow.png"; //$NON-NLS-1$
	public static final String IMAGE_MODERATOR_INDICATOR = "images/Moderator_Controls.png"; //$NON-NLS-1$

    /**
     * The device-type images all sit in images/ctc, next to NewNumber.png.
     */
    public static final String IMAGE_COMPUTER = "images/ctc/computer.png"; //$NON-NLS-1$
    public static final String IMAGE_HOME = "images/ctc/home.png"; //$NON-NLS-1$
    public static final String IMAGE_MOBILE = "images/ctc/mobile.png"; //$NON-NLS-1$
    public static final String IMAGE_OFFICE = "images/ctc/office.png"; //$NON-NLS-1$
    public static final String IMAGE_NEW_NUMBER = "images/ctc/NewNumber.png"; //$NON-NLS-1$
    
	/**
	 * The disconnect pair is 24x24 and uses a separate _Hvr file for the hover state.
	 */
	public static final String IMAGE_DISCONNECT = "images/Leave_Call_24x24.png";
	public static final String IMAGE_DISCONNECT_HOVER = "images/Leave_Call_Hvr_24x24.png";
	
	public static final String IMAGE_VOICEMAIL = "images/voicemail_small.png";
	
	// Participants icons
	public static final String IMAGE_PARTICIPANT_RINGING = "images/Waiting_for_Response_14x14.png";
	/**
	 * Most participant state images are 14x14. The speaking, speaking-moderator, muted and
	 * disconnected files carry no size in their names, so their pixel size cannot be read from the
	 * path.
	 */
	public static final String IMAGE_PARTICIPANT_CONNECTED = "images/Connected_14x14.png";
	public static final String IMAGE_PARTICIPANT_SPEAKING = "images/Speaking.png";
	public static final String IMAGE_PARTICIPANT_SPEAKING_MOD = "images/Speaking_mod.png";
	public static final String IMAGE_PARTICIPANT_MUTED = "images/Participant_On_Mute.png";
	public static final String IMAGE_PARTICIPANT_ONHOLD = "images/On_Hold_14x14.png";
	public static final String IMAGE_PARTICIPANT_DECLINED = "images/Declined_Call_14x14.png";
	public static final String IMAGE_PARTICIPANT_DISCONNECTED = "images/disconnected_small.png";
}
