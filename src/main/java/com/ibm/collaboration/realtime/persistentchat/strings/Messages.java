/*
 * Supplies the text that users see in the persistent chat UI, such as dialog titles, tooltips,
 * menu items, alerts and error messages, as public static String fields. Eclipse NLS loads these
 * from the messages properties bundle when the class is first initialized. It works the same way
 * as the log message holder beside it but uses a separate bundle, so UI text and log text are
 * localized and edited independently. Callers read a field directly, and the static initializer at
 * the end of the class runs automatically on first access, before any value is read.
 */
package com.ibm.collaboration.realtime.persistentchat.strings;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the UI string bundle; NLS picks up locale variants of the file by their usual
	 * suffixes and falls back to this base file.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.persistentchat.strings.messages"; //$NON-NLS-1$

	/**
	 * Field names are the bundle keys and are matched exactly, case included, so mixed casing such
	 * as notLicensed or msgErrFolderSize must match the properties file exactly.
	 */
	public static String SelectSubFolder;
	public static String AlertAddedAsMember;
	public static String AlertKeywordInChat;
	public static String AlertMeWhen;
	public static String AlertPeopleActiveInChat;
	public static String AlertUnreadMsgsInChat;
	public static String Apply;
	public static String ApplyAllEnabledChats;
	public static String ButtonBrowse;
	public static String ButtonJoinChat;
	public static String ChatActivityAlerts;
	public static String ChatDetails;
	public static String ChatRoomAlerts;
	public static String ChatRoomTitle;
	public static String CheckKeywordsEntered;
	public static String CheckPeopleActive;
	public static String CheckPlaySoundFile;
	public static String CheckUnreadLines;
	public static String ColEnabled;
	public static String ColName;
	public static String CreateNewFolder;
	public static String EditChat;
	public static String EnterChatRoom;
	public static String FolderName;
	public static String HoverJoinChat;
	/**
	 * Renaming or adding a field needs a matching key in the bundle; otherwise NLS stores a
	 * missing-message placeholder in the field, and the UI shows that text instead of failing.
	 */
	public static String LoginNoComm;
	public static String LoginWithComm;
	public static String BadHost;
	public static String NoHost;
	public static String BadHostLink;
	public static String NoHostLink;
	public static String notLicensed; 		// Not licensed message
	public static String ConnectingToServer;
	public static String ManageChatRooms;
	public static String MoveChatToFolder;
	public static String MoveFldToSelFolder;
	public static String MoveToFolder;
	public static String MoveToSelFolder;
	public static String MsgErrFolderName;
	public static String MsgRemoveChat;
	public static String MsgRemoveFolder;
	public static String MsgRenameFolder;
	public static String NewFolder;
	public static String OpenChatRoomFAQ;
	public static String PreferenceNote;
	public static String PrmptSelectChatRoom;
	public static String PromptKeywords;
	public static String PromptLines;
	public static String PromptPeople;
	public static String RefreshView;
	/**
	 * Declared with the fully qualified java.lang.String, which is the same type as the other
	 * fields, so NLS fills it like the rest.
	 */
	public static java.lang.String RemoveChatRoom;
	public static String RemoveFolder;
	public static String RenameFolder;
	public static String RestoreDefaults;
	public static String SortActivePeople;
	public static String SortName;
	public static String SortUnreadText;
	public static String SortView;
	public static String TableColActive;
	public static String TableColName;
	public static String TableColUnread;
	public static String TipActive;
	public static String TipAlert;
	public static String TipManageChatRooms;
	public static String TipNewActivity;
	public static String TipRefreshList;
	public static String TipView;
	public static String TipUnread;
	public static String TitleManageChatRooms;
	public static String TitleNewFolder;
	public static String TitleRemoveChat;
	public static String TitleRemoveFolder;
	public static String TitleRenameFolder;
	public static String TreeActive;
	public static String TreeNewActivity;
	public static String TreeUnread;
	public static String ViewActivity;
	public static String ViewFolders;
	public static String FAQWinTitle;
	public static String DetailsWinTitle;
	public static String EditWinTitle;
	public static String RootFolderName;
	public static String ServerBusyTitle;
	public static String ServerBusy;
	public static String OperationFailTitle;
	public static String OperationFail;
	public static String QuickFindText;
	public static String AddToFolder;
	public static String AddChatToSelFolder;
	public static String AddToMyList;
	public static String SearchAllChats;
	public static String Owner;
	public static String UploadNewFile;
	public static String AdditionalLinesSince;
	public static String NumberOfLines;
	public static String GetFullTranscript;
	public static String OnlyAlertsMyList;
	public static String AddFAQ;
	public static String ChatHistory;
	public static String AlertInvitedPerson;
	public static String EditFAQWinTitle;
	public static String InviteOthersTitle;
	public static String PasswordDialogTitle;
	public static String PasswordDialogIncorrectTitle;
	public static String PasswordDialogMessage;
	public static String PasswordDialogIncorrectPasswordMessage;
	public static String PasswordLabelText;
	public static String RememberPasswordLabelText;
	public static String TableLines;
	public static String TableUsers;
	/**
	 * Values are stored as loaded, unformatted; any placeholders in them are only replaced if the
	 * caller formats the string, for example with NLS.bind.
	 */
	public static String MsgTitleError;
	public static String MsgNotAuthorized;
	public static String QuickFindNoChats;
	public static String QuickFindNoMatch;
	public static String NotificationPrefNote;
	public static String PromptAlertChatRoom;
	public static String Filename;
	public static String Posted;
	public static String FilenameTooltip;
	public static String FilenamePostedByUser;
	public static String FileView;
	public static String FileSave;
	public static String RemoveTitle;
	public static String RemoveMessage;
	public static String NoChatRoomsMsg;
	public static String FindChatRoomsLink;
	public static String FAQ;
	public static String msgErrFolderSize;
	public static String msgErrChatRoomNA;
	public static String msgErrChatRoomNATitle;
	public static String Delete;
	public static String FileDownloadErrorMessage;
	public static String HttpStatusErrorCode;
	public static String SearchChatHistory;
	public static String Started;
	public static String ShowMore;
	public static String UploadingFile;
	public static String Status;
	public static String KbOfTotal;
	public static String Cancel;
	public static String CloseStatus;
	public static String Complete;
	public static String Cancelled;
	public static String FileDownloadCompletedTitle;
	public static String FileDownloadCompletedMessage;
	public static String ErrorConnectingToServer;
	public static String ErrorConnectingToServerTitle;
	public static String VersionMsg;
	public static String VersionTitle;
	public static String VersionToggle;
	public static String SortMenu;
	public static String SortByFilenameMenuItem;
	public static String SortByPostedTimeMenuItem;
	public static String ResizeFilesPanelColumnsMenu;
	public static String ChatRoomFileTableAccString;
	public static String msgLoadTranscript;
	public static String MultiLoginAlertTitle;
	public static String MultiLoginAlertMessage;
	public static String AlertAlways;
	public static String MessageText;
	public static String ApplicationError;
	public static String ApplicationErrorTitle;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private constructor, so the class is never instantiated; it only holds static fields that
	 * NLS sets once, and all code using this class within its class loader shares those values.
	 */
	private Messages() {
	}

}
