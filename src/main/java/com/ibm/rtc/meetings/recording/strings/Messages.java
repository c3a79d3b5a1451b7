/*
 * Declares the recording plug-in's user-facing text as public static String fields. When the class
 * first loads, NLS.initializeMessages in the static block fills each field from the properties
 * bundle named by BUNDLE_NAME, matching each field's name to a key of the same name. A field must
 * therefore keep exactly the same name as its key in the bundle, and adding or renaming one means
 * changing the properties file as well. The class cannot be instantiated, so all text is read
 * through the static fields.
 */
package com.ibm.rtc.meetings.recording.strings;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS{
	/**
	 * The base name of the bundle; NLS looks up messages.properties in this package, along with
	 * locale-specific variants of that name.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rtc.meetings.recording.strings.messages"; //$NON-NLS-1$
	
	/**
	 * Each name below is a bundle key. The prefix groups keys by the screen that shows them, and
	 * because the whole name is matched, the prefix cannot be changed here alone.
	 */
	public static String recordingPref_Note;
	public static String recordingPref_Title;
	public static String recordingPref_Video;
	public static String recordingPref_Adjust;
	public static String recordingPref_UrlRecording;
	public static String recordingPref_RecDimensions_Label;
	/**
	 * The numbers in these names are part of the keys and must match the properties file as
	 * written.
	 */
	public static String recordingPref_RecDimensions_600;
	public static String recordingPref_RecDimensions_1024;
	public static String recordingPref_RecDimensions_1280;
	public static String recordingPref_RecDimensions_1600;
	public static String recordingPref_RecDimensions_Custom;
	public static String recordingPref_RecDimensions_Note;
	public static String recordingPref_RecWidth;
	public static String recordingPref_RecHeight;
	public static String recordingPref_Upload;
	public static String recordingPref_lblEnableRecAudio;
	public static String recordingPref_grpOptions;
	public static String recordingPref_grpDimensions;
	public static String recordingPref_grpLocation;

	/**
	 * Keys for the dialogs; renaming any of them leaves the field unfilled unless its key is
	 * renamed as well.
	 */
	public static String recordingPrefDialog_Header;
	public static String recordingPrefDialog_Label;
	public static String recordingPrefDialog_button_RecordParticipantVideo;
	public static String recordingPrefDialog_button_AlwaysPrompt;
	
	public static String recordingNoticesDialog_Header;
	public static String recordingNoticesDialog_Label;
	public static String recordingNoticesDialog_urls_Not_Recorded;

	public static String recordingSaveLocDialog_Header;
	public static String recordingSaveLocDialog_Label;
	public static String recordingSaveLocDialog_lblLoc;
	public static String recordingSaveLocDialog_pathError;
	public static String recordingSaveLocDialog_dirNotExistError;
	public static String recordingSaveLocDialog_dirNoPermissionError;
	
	public static String recordingSpaceDialog_Header;
	public static String recordingSpaceDialog_Label;
	public static String recordingSpaceDialog_UnknownSize;
	
	public static String recordingErrorDialog_Header;
	public static String recordingErrorDialog_Label;
	
	/**
	 * Keys for the record, pause, resume and stop control tooltips and button labels.
	 */
	public static String recordAction_tooltip_CreateRecording;
	public static String recordAction_button_StartRecording;
	public static String recordAction_tooltip_StopRecording;
	public static String pauseRecordAction_tooltip_PauseRecording;
	public static String pauseRecordAction_tooltip_ResumeRecording;
	public static String recordAction_button_Recording;
	public static String recordAction_button_StopRecording;
	public static String recordAction_button_ResumeRecording;
	
	public static String recordingController_deleteDialogHeader;
	public static String recordingController_deleteDialogLabel;
	public static String recordingController_copyFileErrorDialog;
	
	/**
	 * Keys for the messages shown after a recording ends, including the upload outcomes.
	 */
	public static String recordingCompleted_extendMessageTemplate;
	public static String recordingCompleted_DialogTitle;
	public static String recordingCompleted_FileSavedToLocation;
	public static String recordingCompleted_FileUploaded;
	public static String recordingCompleted_CouldNotBeUploaded;
	public static String recordingCompleted_ResumeUploadErrorTitle;
	public static String recordingCompleted_UploadError;
	public static String recordingCompleted_UploadRetry;
	public static String recordingCompleted_UploadErrorTitle;
	public static String recordingCompleted_UnsavedRecordingWarning;
	public static String recordingCompleted_UploadOrLoseWarning;
	
	/**
	 * Keys for the dialog about an existing recording, including the labels for the kinds of
	 * recorded content.
	 */
	public static String existingRecordingDialog_messageTemplate;
	public static String existingRecordingDialog_Spacer;
	public static String existingRecordingDialog_Header;
	public static String existingRecordingDialog_label_Info;
	public static String existingRecordingDialog_label_SharedScreen;
	public static String existingRecordingDialog_label_SharedDocuments;
	public static String existingRecordingDialog_label_Video;
	public static String existingRecordingDialog_label_Audio;
	public static String existingRecordingDialog_template;
	public static String existingRecordingDialog_text;
	public static String existingRecordingDialog_label_OKToContinue;
	public static String existingRecordingDialog_button_Canel;
	
	/**
	 * Keys for the recording status notices.
	 */
	public static String startedRecording;
	public static String stoppedRecording;
	public static String othersStillRecording;
	public static String pausedRecording;
	public static String resumedRecording;
	
	/**
	 * Further keys for the preference page's meeting data and saved-location controls.
	 */
	public static String prefMeetingDataGroup;
	public static String prefRecLabelSavedTo;
	public static String prefRecButtonBrowse;
	public static String prefRecLabelPromptToChooseLoc;
	
	public static String noContentDialogHeader;
	public static String noContentDialogLabel;
	
	public static String doYouWishToSaveRecHeader;
	public static String doYouWishToSaveRecLabel;
	
	public static String disconnectedHeader;
	public static String disconnectedLabel;
	
	/**
	 * Keys for shared button labels, kept as separate fields so any dialog here can use them.
	 */
	public static String button_Yes;
	public static String button_No;
	public static String button_OK;
	public static String button_Cancel;
	public static String button_Browse;
	public static String button_Start_Recording;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private constructor.
	 */
	private Messages() {
	}

}
