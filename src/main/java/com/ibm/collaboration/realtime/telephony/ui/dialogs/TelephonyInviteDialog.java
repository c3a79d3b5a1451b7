/*
 * Builds and runs a dialog for inviting people to a call, either by finding existing contacts or
 * by typing a name and number, and then forwards, extends, transfers or starts a call from the
 * chosen people. The layout puts find and new-contact controls on the left and a participants
 * table on the right. The table gets a phone-number column whose cells open an editable combo of
 * known numbers. Numbers come from getTelephone, which merges directory info, the local address
 * book and numbers already chosen here, and caches them in two maps that many methods share. The
 * _voiceChat flag must be settled before createContents runs; handleOkSelected then uses it
 * together with callID to pick the call action.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;
import com.ibm.collaboration.realtime.invitations.BasicInviteDialog;
import com.ibm.collaboration.realtime.invitations.InviteDialogQuickFindWidget;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTable;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTableEvent;
import com.ibm.collaboration.realtime.people.PeopleServiceInternal;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonEvent;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.PersonListener;
import com.ibm.collaboration.realtime.people.internal.PeopleCacheMgr;
import com.ibm.collaboration.realtime.people.internal.ui.PersonTable;
import com.ibm.collaboration.realtime.people.internal.ui.TablePerson;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.contacts.ContactStorage;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.managedprefs.UIPreferencePair;
import com.ibm.collaboration.realtime.ui.tableextension.DynamicTableColumn;
import com.ibm.collaboration.realtime.ui.tableextension.DynamicTableExtension;
import com.ibm.collaboration.realtime.ui.tableextension.TableCellSelectionListener;
import com.ibm.collaboration.realtime.ui.tableextension.TableLabelProvider;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.ui.widgets.ScrolledPage;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * Dialog for inviting people to a call, either as existing contacts or by
 * phone number.
 * 
 */
public class TelephonyInviteDialog extends BasicInviteDialog {

	/**
	 * Logger named after the package; every FINE message is guarded by isLoggable so the message
	 * text is only built when fine logging is on.
	 */
	private static final Logger logger = Logger
			.getLogger(TelephonyInviteDialog.class.getPackage().getName());

	/**
	 * Listener that setPersons registers on each kept person so a changed person's row is
	 * refreshed; removePropertyChangeListener detaches it from the same array on close and cancel.
	 */
	private PersonAdapter personAdapter;
	/**
	 * Callable people given through setPersons, without the local user; null until setPersons runs
	 * with a non-empty array. isTelephonyPossible also reads it, so it may see null when called
	 * from the constructor.
	 */
	private Person[] persons;

	/**
	 * Topic text used only by getTopic and setTopic; it is separate from the inherited _topic that
	 * the constructor fills when a call id is given.
	 */
	private String topic;
	private String callID;
	/**
	 * Bold copy of the system font, created in createContents and disposed in okPressed and
	 * cancelPressed, so the dialog owns it for its whole visible life.
	 */
	private Font font;

	/**
	 * Entry of the form name;label;number built by setNewPerson and consumed at once by
	 * createIPerson in the Add handler, which then resets it to null.
	 */
	private String newPerson;

	// phone number repository for persons in this invite dialog
	// key - Person[i].getId()
	// value - telephone number and label for telephone number
	private Hashtable<String, String> offlineUsersNumbers;

	// Person[i].getDisplayName(),
	// String[] - all telephone number and label for telephone number
	private Hashtable<String, String[]> offlineUsersAllNumbersList;
	/**
	 * Column extension for the participants table; addExtraColumn fills it with the phone number
	 * column at index 2 only when the dialog is not a voice chat.
	 */
	final DynamicTableExtension ext = new DynamicTableExtension();
	
	private Text _newName;
	private Combo _newPhoneLbl;
	private Text _newPhoneNumber;
	private Button _saveToAddressBook;
	/**
	 * Quick-find field; createContents casts the widget from createQuickFindWidget to this type,
	 * so overrides must keep returning an InviteQuickFindWidget.
	 */
	private InviteQuickFindWidget _quickFindText;
	private Button _removeSelectedButton;

	// Represents if we are transferring a call, versus inviting a person to a
	// pause window.
	private boolean _transferCall;

	/**
	 * When true the dialog works without telephony: the new-contact form and number column are
	 * left out, the find prompt changes, and OK filters people through filterCallList. It is read
	 * by createContents, so setting it later does not change the layout.
	 */
	private boolean _voiceChat = false;
	/**
	 * Read by handleOkSelected right after the DND warning dialog is opened; stopCallInvite clears
	 * it and handleOkSelected sets it back to true before returning.
	 */
	private boolean _continueInviteCall = true;
	/**
	 * Only used when the invite has been stopped: true removes the DND people and keeps the dialog
	 * open, false closes it. Reset to false at the end of handleOkSelected.
	 */
	private boolean _keepInviteOpen = false;
	/**
	 * Newline-separated display names of DND participants, rebuilt on every OK; empty when there
	 * are none and null before the first OK.
	 */
	private String _listOfDNDUsers = null;
	/**
	 * Set to true at the start of okPressed, before any validation, so it also reads true when OK
	 * was pressed but the call was not placed.
	 */
	private boolean _isOKClosed = false;
	/**
	 * Video calls also count as voice chat (see setIsVideoCall), and isTelephonyPossible returns
	 * false for them.
	 */
	private boolean _isVideo = false;
	/**
	 * Created once and reused for every number combo; it reads the _currentCombo, _currentItem and
	 * _col fields, so it always writes into whichever cell is being edited at the time.
	 */
	private ModifyListener _comboModifyListener;
	/**
	 * Optional header text; must be set before createContents, which only adds the header
	 * composite when it is non-null.
	 */
	private String _headerMsg;
	/**
	 * People given "addressUri" data by validatePhoneNumbers; clearDataAddressURIs sets that data
	 * back to null after OK has been handled and on cancel.
	 */
	private List<PersonInternal> _updatedPeople = new ArrayList<PersonInternal>();

	/**
	 * Makes the next handleOkSelected skip placing the call; it is a one-shot flag because
	 * handleOkSelected resets it.
	 */
	public void stopCallInvite() {
		_continueInviteCall = false;
	}

	/**
	 * One-shot flag read by handleOkSelected when the invite was stopped, to keep the dialog open
	 * and drop only the DND people.
	 */
	public void keepInviteOpen() {
		_keepInviteOpen = true;
	}

	/**
	 * Returns the names gathered by the last handleOkSelected, one per line.
	 */
	public String getListOfDNDCallers() {
		return _listOfDNDUsers;
	}

	/**
	 * Tells the invite dialog that it is being used to transfer a call, versus
	 * to simply inivte others into the current call.
	 * 
	 * @param transferCall
	 */
	public void setTransferCall(boolean transferCall) {
		_transferCall = transferCall;
	}

	public void setVoiceChat(boolean voiceChat) {
		_voiceChat = voiceChat;
	}

	/**
	 * A video call always turns on voice chat mode, so video never shows the telephony controls;
	 * clearing the flag does not clear voice chat.
	 */
	public void setIsVideoCall(boolean videoCall) {
		_isVideo = videoCall;
		if (videoCall)
			setVoiceChat(true);
	}

	/**
	 * Set the community to be used. Only people in this community will be shown
	 * in the find field.
	 * 
	 * @param communityId
	 *            the community id.
	 */
	public void setCommunity(String communityId) {
		// Resolves the id to a community and restricts the find field to that one community.
		super.setCommunity(CommunityUtil.getCommunity(communityId));
		super.setCheckOneCommunityOnly(true);
	}

	/**
	 * Constructs the invite dialog for the given call, with the default
	 * invite text.
	 * 
	 * @param parentShell
	 *            the parent shell, or null to create a top-level shell
	 * @param style
	 *            the shell style, or <code>SWT.NONE</code> to create the
	 *            default style
	 * @param callID
	 *            call id
	 */
	public TelephonyInviteDialog(Shell parentShell, int style, String callID) {
		// Uses the default invite-to-call message as the dialog text.
		this(parentShell, style, callID, Messages.dialog_invite_to_call);
	}

	/**
	 * Invite Dialog that is opened with the participant list for the current
	 * voice-conference call setup.
	 * 
	 * @param parentShell
	 * @param style
	 * @param callID
	 *            call id
	 * @param topicText
	 *            topic message.
	 */
	public TelephonyInviteDialog(Shell parentShell, int style, String callID,
			String topicText) {
		// Starts in the default community; setCommunity can narrow this later.
		super(parentShell, CommunityUtil.getDefaultCommunity());
		// OK does not close the dialog by itself; handleOkSelected closes it only on paths that
		// reached a call action, so failed checks leave the dialog open for correction.
		super.setCloseOnOk(false);
		setAllowExternal(true);
		
		setImage(ImageCache.getImage(TelephonyUIPlugin.getDefault(), "images/icon.png"));

		this.callID = callID;

		personAdapter = new PersonAdapter();

		// Without a call the topic gets an editable "please join me" text; with a call the given
		// topic is fixed and the topic area is disabled.
		if (callID == null) {
			setTopicInitialText(NLS.bind(Messages.please_join_me,
					CommunityUtil.getDefaultUsername()));
		} else {
			_topic = topicText;
			super.EnableTopicTextArea(false);
		}

		setMode(6);
		setInviterName(CommunityUtil.getDefaultUsername());

		// Don't get all the presence info for offline members. We
		// might not be able to decide if they are online or not.
		setCheckForOffline(false);
		setAllowExternal(true);

		// The dialog text is topicText, which the shorter constructors set to the default invite
		// message.
		setText(topicText);
		setOkButtonText(Messages.ok);

		// All third party phone numbers and labels for offline users
		offlineUsersNumbers = new Hashtable<String, String>();
		offlineUsersAllNumbersList = new Hashtable<String, String[]>();
		
		FontColorUtils.populateFontCache ();
		
		// Chooses voice chat mode: with no call it follows whether the preferred endpoint allows
		// telephony; an audio or video call that is not a telephone call forces voice chat; a
		// telephone call leaves the flag unchanged.
		Call call = CallHandler.getCall(callID);
		if (call == null) {
			setVoiceChat(!isTelephonyPossible());
		} else {
			if ((call.isAudioCall() || call.isVideoCall())
					&& !call.isTelephoneCall()) {
				// In an audio or video call that is not a telephone call,
				// disallow adding telephony.
				setVoiceChat(true);
			}
		}
	}

	/**
	 * Constructs the invite message dialog. Note: All persons passed in MUST be
	 * in the same community.
	 * 
	 * @param parentShell
	 *            the parent shell, or null to create a top-level shell
	 * @param style
	 *            the shell style, or <code>SWT.NONE</code> to create the
	 *            default style
	 */
	public TelephonyInviteDialog(Shell parentShell, int style) {
		// Delegates with a null call id, so the topic is editable and voice chat depends only on
		// telephony availability.
		this(parentShell, style, null);
		
		FontColorUtils.populateFontCache ();
	}

	/**
	 * The prompt mentions numbers only when telephony is possible, because voice chat mode has no
	 * way to enter a number.
	 */
	protected InviteDialogQuickFindWidget createQuickFindWidget(Composite parent) {
		String type_name_number = Messages.type_name_number;
		if (_voiceChat)
			type_name_number = Messages.type_to_find_name;

		return new InviteQuickFindWidget(parent, SWT.NONE, null, this,
				type_name_number);
	}

	/**
	 * Chooses the specified phone number for the person.
	 * 
	 * @param person
	 *            a person
	 * @param phoneNumber
	 *            the number to choose
	 */
	public void selectNumberForPerson(Person person, String phoneNumber) {
		// Null or blank numbers are ignored, leaving the table unchanged.
		if (person == null || phoneNumber == null
				|| phoneNumber.trim().equals(""))
			return;

		// See if we were passed a full phone number, or on the extension
		String[] allNumbers = getTelephone(person);

		// A known number containing the given text replaces it, and the last match wins. For
		// example "1234" against ["Office: 555-1234", "Mobile: 555-9999"] becomes "Office:
		// 555-1234"; with no match the given text is used as is.
		for (int j = 0; j < allNumbers.length; j++) {

			if (allNumbers[j].contains(phoneNumber.trim())) {
				phoneNumber = allNumbers[j];

			}
		}

		if (phoneNumber != null) {
			// Sets the number on every row holding this person; the "phonenumbervalid" attribute
			// makes getTelephoneNumber skip its own lookup for those rows from then on.
			TablePerson[] tablePersons = _participantsTable.getPersonSTable()
					.getPersons();

			for (int k = 0; k < tablePersons.length; k++) {
				if (person.equals(tablePersons[k].getPerson())) {
					tablePersons[k].addAttribute("phonenumber", phoneNumber);
					tablePersons[k].addAttribute("phonenumbervalid", "true");
					_participantsTable.getPersonSTable().getTableViewer()
							.refresh(tablePersons[k]);
				}
			}
		}
	}

	/**
	 * A person picked in the find field is added to the table and OK becomes usable right away.
	 */
	protected void doQuickFindSelection(Person person) {
		_participantsTable.addPerson(person, true);
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	public void setPersonAdapter(PersonAdapter adapter) {
		this.personAdapter = adapter;
	}

	@Override
	protected void configureShell(Shell shell) {

		super.configureShell(shell);
		// Sets the same plugin icon on the shell that the constructor gave the dialog.
		SwtUtils.resizeAndSetImages(ImageCache.getImage(TelephonyUIPlugin.getDefault(), "images/icon.png"), shell);

	}

	@Override
	protected Control createContents(Composite parent) {

		// Derives the bold font from the first font data of the system font; it is applied only
		// where isBold allows.
		FontData f = Display.getCurrent().getSystemFont().getFontData()[0];

		f.setStyle(SWT.BOLD);
		font = new Font(Display.getCurrent(), f);

		ScrolledPage sp = new ScrolledPage(parent);
		Composite comp = sp.getBody();
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		// Two columns only when the new-contact form is shown; in voice chat mode the right
		// composite is placed below the left one.
		if (!_voiceChat) {
			gl.numColumns = 2;
		}
		comp.setLayout(gl);
		sp.setLayoutData(new GridData(GridData.FILL_BOTH));

		if (_headerMsg != null) {
			Composite headerMsgComp = new Composite(comp, SWT.NULL);

			GridData headerData = new GridData();
			// The header spans all columns, with a wrap width of 360 for one column or 680 for
			// two.
			headerData.horizontalSpan = ((GridLayout) comp.getLayout()).numColumns;
			if (headerData.horizontalSpan < 2) {
				headerData.widthHint = 360;
			} else {
				headerData.widthHint = 680;
			}

			headerMsgComp.setLayoutData(headerData);
			GridLayout headerGridLayout = new GridLayout(1, false);
			headerGridLayout.marginTop = 10;
			headerMsgComp.setLayout(headerGridLayout);

			Label headerMsg = new Label(headerMsgComp, SWT.WRAP);
			headerMsg.setText(_headerMsg);

		}
		
		// Left Composite
		Composite leftComp = new Composite(comp, SWT.NULL);
		leftComp.setLayout(new GridLayout(1, false));
		GridData leftGrid = new GridData(GridData.FILL_BOTH);
		leftComp.setLayoutData(leftGrid);

		// Right Composite
		Composite rightComp = new Composite(comp, SWT.NULL);
		rightComp.setLayout(new GridLayout(1, false));
		GridData rightGrid = new GridData(GridData.FILL_BOTH);
		rightComp.setLayoutData(rightGrid);
		
		// grid data for the 'find existing contact' group
		GridData findAndNewData = new GridData(GridData.FILL_HORIZONTAL);
		findAndNewData.grabExcessHorizontalSpace = true;
		findAndNewData.horizontalAlignment = GridData.FILL;

		Group quickFindGroup = new Group(leftComp, SWT.NONE);
		quickFindGroup.setLayout(new GridLayout(1, false));
		findAndNewData.widthHint=300;
		quickFindGroup.setLayoutData(findAndNewData);

		Label quickFindLabel = new Label(quickFindGroup, SWT.NONE);
		quickFindLabel.setText(Messages.find_existing_contact);
		
		// Labels are bold except in high-contrast mode or on Mac.
		boolean isBold = (SwtUtils.usingHighContrast() ? false : true) & (OSUtils.isMac() ? false : true);
		if (isBold) {
			quickFindLabel.setFont(font);
		}

		GridData quickFindLabelData = new GridData(GridData.FILL_HORIZONTAL);
		quickFindLabelData.widthHint = 400;
		quickFindLabel.setLayoutData(quickFindLabelData);

		_quickFindText = (InviteQuickFindWidget) createQuickFindWidget(quickFindGroup);
		_quickFindText.setBackground(quickFindGroup.getBackground());
		// Don't get all the presence info for offline members. We
		// might not be able to decide if they are online or not.
		_quickFindText.setCheckForOffline(false);
		_quickFindText.setAllowExternal(true);

		GridData quickFindTextData = new GridData(GridData.FILL_HORIZONTAL);
		quickFindTextData.widthHint = 400;
		_quickFindText.setLayoutData(quickFindTextData);
		// The new-contact form exists only without voice chat, so _newName, _newPhoneLbl,
		// _newPhoneNumber and _saveToAddressBook stay null in voice chat mode.
		if (!_voiceChat) {
			Group createContactGroup = new Group(leftComp, SWT.NONE);
			createContactGroup.setLayout(new GridLayout(1, false));
			createContactGroup.setLayoutData(new GridData(
					GridData.FILL_HORIZONTAL));

			Label createContactLabel = new Label(createContactGroup, SWT.WRAP);
			createContactLabel.setText(Messages.create_new_contact);
			
			if (isBold) {
				createContactLabel.setFont(font);
			}

			createContactLabel
					.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			final Composite textFields = new Composite(createContactGroup,
					SWT.NONE);
			textFields.setLayout(new GridLayout(2, false));
			GridData builderData = new GridData(GridData.FILL_HORIZONTAL);
			builderData.grabExcessHorizontalSpace = true;
			textFields.setLayoutData(builderData);

			// Name
			Label nameLbl = new Label(textFields, SWT.NONE);
			nameLbl.setText(Messages.name);
			nameLbl.setBackground(createContactGroup.getBackground());
			_newName = new Text(textFields, SWT.BORDER);
			_newName.setLayoutData(builderData);

			// Phone type
			Label phoneTypeLbl = new Label(textFields, SWT.NONE);
			phoneTypeLbl.setText(Messages.phone_type);

			// Read-only list of number types from getNumberTypes; index 0, the office type, is the
			// default and is restored after each add.
			_newPhoneLbl = new Combo(textFields, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
			_newPhoneLbl.setItems(getNumberTypes());
			_newPhoneLbl.select(0);
			_newPhoneLbl.setLayoutData(builderData);

			// Phone number
			Label phoneNumberLbl = new Label(textFields, SWT.NONE);
			phoneNumberLbl.setText(Messages.phone_num);

			_newPhoneNumber = new Text(textFields, SWT.BORDER);
			_newPhoneNumber.setLayoutData(builderData);

			_saveToAddressBook = new Button(createContactGroup, SWT.CHECK);
			_saveToAddressBook.setText(Messages.save_new_contact_info);
			// Starts from the plugin's save-to-phone-book preference; createWidgetPrefList may
			// later make the checkbox read-only.
			_saveToAddressBook.setSelection(TelephonyUIPlugin
					.isSaveToPhoneBook());

			Composite addComposite = new Composite(createContactGroup,
					SWT.NONE);
			addComposite.setLayout(new GridLayout(1, false));
			GridData addData = new GridData();
			addData.horizontalAlignment = GridData.END;
			addComposite.setLayoutData(addData);

			final Button addContact = new Button(addComposite, SWT.PUSH);
			addContact.setText(Messages.add);
			// Disabled until refreshAddButton sees enough valid input.
			addContact.setEnabled(false);
			addContact.getAccessible().addAccessibleListener(
					new AccessibleAdapter() {
						@Override
						public void getName(AccessibleEvent e) {
							e.result = Messages.add_button_acc;
						}
					});

			addComposite.setBackground(createContactGroup.getBackground());

			addContact.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// With saving checked both name and number are required; otherwise only the
					// number is, and setNewPerson then uses the number as the name.
					boolean proceed = true;
					if (_saveToAddressBook.getSelection()) {
						if (_newName.getText().trim().equals("")
								|| _newPhoneNumber.getText().trim().equals(""))
							proceed = false;
					} else {
						// Just a number is required
						if (_newPhoneNumber.getText().trim().equals(""))
							proceed = false;
					}

					if (proceed) {
						boolean isValid=false;
						String phoneNum=_newPhoneNumber.getText().trim();
						// Validation depends on the chosen type, compared by its localized text:
						// the SIP type needs a SIP URI, the H.323 type an H.323 URI, and any other
						// type a phone number.
						if(Messages.sip.equals(_newPhoneLbl.getText().trim())){
							isValid=TelephonyCoreUtil.isSipUri(phoneNum);						
						}
						else if(Messages.h323.equals(_newPhoneLbl.getText().trim())){
							isValid=TelephonyCoreUtil.isH323Uri(phoneNum);						
						}
						else{
							isValid=TelephonyCoreUtil.isPhoneNumber(phoneNum);
						}

						if (!isValid){
							String temp = _newPhoneNumber.getText().trim();
							// Ampersands are doubled so the message dialog shows them literally
							// instead of treating them as mnemonic markers.
							temp = temp.replaceAll("&", "&&");
							MessageDialog.openWarning(null, Messages.invalid_number,
									NLS.bind(Messages.invalid_number_msg,
											temp));
							return;
						}
						
						// Builds the name;label;number entry, turns it into a person and adds it
						// to the table, so the new person goes through the same table path as
						// found contacts.
						setNewPerson(_newName.getText(),
								_newPhoneLbl.getText(),
								_newPhoneNumber.getText());

						_participantsTable
								.addPerson(createIPerson(newPerson), false);
						newPerson = null;

						// Clears the form and disables Add until new input passes refreshAddButton
						// again.
						_newName.setText("");
						_newPhoneLbl.select(0);
						_newPhoneNumber.setText("");
						addContact.setEnabled(false);

						_participantsTable.getPersonSTable().getTableViewer()
								.refresh();
					}
				}
			});

			// The checkbox changes which fields are required, so the Add button is re-evaluated
			// whenever it is toggled and on every key release in the name and number fields.
			_saveToAddressBook.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					refreshAddButton(addContact);
				}
			});

			_newName.addKeyListener(new KeyListener() {

				// If there is a name, enable button.
				public void keyPressed(KeyEvent e) {
				}

				public void keyReleased(KeyEvent e) {
					refreshAddButton(addContact);
				}
			});

			_newPhoneNumber.addKeyListener(new KeyListener() {

				// If there is a phone number, enable button.
				public void keyPressed(KeyEvent e) {
				}

				public void keyReleased(KeyEvent e) {
					refreshAddButton(addContact);
				}
			});
		}

		Label inviteesLbl = new Label(rightComp, SWT.NONE);
		inviteesLbl.setText(Messages.invitees);
		
		if (isBold) {
			inviteesLbl.setFont(font);
		}

		// Created here, so every method that uses _participantsTable must run after
		// createContents.
		_participantsTable = new ParticipantsTable(rightComp, SWT.NONE); 

		GridData tableData = new GridData();
		
		if (!SwtUtils.usingHighContrast()) {
			// The table is 237 pixels high, or 380 in high-contrast mode.
			tableData.heightHint = 237;
		} else {
			tableData.heightHint = 380;
		}

		
		if (_voiceChat)
			tableData.grabExcessHorizontalSpace = true;

		_participantsTable.setLayoutData(tableData);

		
		// The phone number column is only added when telephony is possible.
		if (!_voiceChat) {
			addExtraColumn();
		}

		createRemoveButton(rightComp);

		Composite compositeButtonBar = new Composite(rightComp, SWT.NONE);
		// Zero columns to start, because the JFace button creation adds one column per button it
		// creates.
		compositeButtonBar.setLayout(new GridLayout(0, true));
		GridData buttonBarData = new GridData();
		buttonBarData.horizontalAlignment = GridData.END;
		compositeButtonBar.setLayoutData(buttonBarData);

		createButtonsForButtonBar(compositeButtonBar);
		
		// widen each button by 30 pixels
		Control[] compositeButtons = compositeButtonBar.getChildren();
		for (int loop = 0; loop < compositeButtons.length ; loop++)
		{
			boolean myGridData = compositeButtons[loop].getLayoutData() instanceof GridData;
			((GridData) compositeButtons[loop].getLayoutData()).widthHint += 30;
		}
		
		// close the dialog on escape
		Listener myFocusListener = new Listener  () {
			// Escape closes the shell, and the traversal is cancelled so no other widget also
			// handles the key.
			public void handleEvent(Event event) {
				switch (event.detail) {
					case SWT.TRAVERSE_ESCAPE : {
						// close dialog
						getShell().close();
						event.detail = SWT.TRAVERSE_NONE;
						event.doit = false;
						break;
					}
					default:
						break;
				}
				
			}
		};

		getShell().addListener(SWT.Traverse, myFocusListener);	
		
		// The first column is fixed at 38 pixels; in voice chat mode, with no number column, the
		// name column gets 270.
		_participantsTable.getPersonSTable().getTableViewer().getTable().getColumn(0).setWidth(38);
		if (_voiceChat){
			_participantsTable.getPersonSTable().getTableViewer().getTable().getColumn(1).setWidth(270);
		}

		// People given before the widgets existed are added now; OK waits for someone to invite.
		if (persons != null) {
			_participantsTable.addPersons(persons);
		}
		getButton(IDialogConstants.OK_ID).setEnabled(!_participantsTable.isEmpty());
		// disable any controls that have been specified
		TelephonyUIPlugin.getDefault().getManagedPreferenceStore().setEditable(createWidgetPrefList());

		return sp;
	}

	/**
	 * When nothing is being saved and the name is empty, the number becomes the name: ("",
	 * "Mobile", "5551234") gives "5551234;Mobile;5551234". createIPerson splits at the first two
	 * semicolons, so the name and label must not contain one.
	 */
	public void setNewPerson(String name, String label, String phoneNumber) {

		if (!_saveToAddressBook.getSelection() && name.length() == 0) {
			name = phoneNumber;
		}

		newPerson = name + ";" + label + ";" + phoneNumber;
	}

	/**
	 * Remove button plus the listeners that keep it and the OK button in step with the table.
	 */
	private void createRemoveButton(Composite parent) {
		_removeSelectedButton = new Button(parent, SWT.NONE);
		// Disabled at creation. Enabled when a participant is selected.
		_removeSelectedButton.setEnabled(false);
		_removeSelectedButton.setText(Messages.remove_selected);
		_removeSelectedButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Collects the rows selected in the table as TablePerson objects.
				TableItem[] items = _participantsTable.getPersonSTable()
						.getTableViewer().getTable().getSelection();
				List personsToDelete = new ArrayList(items.length);

				for (int i = 0; i < items.length; i++) {
					personsToDelete.add((TablePerson) items[i].getData());
				}

				// The button and OK state are only updated when removal returns SWT.OK; any other
				// result leaves both as they were.
				int resp = _participantsTable.removeParticipants(
						personsToDelete, true);
				if (resp == SWT.OK) {

					// If no items remain in table, then disable the remove
					// slected button
					if (_participantsTable.getParticipants().length == 0)
						_removeSelectedButton.setEnabled(false);
					else
						_removeSelectedButton.setEnabled(true);

					if (_participantsTable.isEmpty())
						getButton(IDialogConstants.OK_ID).setEnabled(false);
					else
						getButton(IDialogConstants.OK_ID).setEnabled(true);
				}

				
			}
		});

		// Remove is enabled only while rows are selected, and OK only while the table is not
		// empty.
		_participantsTable.getPersonSTable().getTableViewer()
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection selection = (IStructuredSelection) event
								.getSelection();
						_removeSelectedButton.setEnabled(selection.size() > 0);

						if (!_participantsTable.isEmpty()) {
							getButton(IDialogConstants.OK_ID).setEnabled(true);
						} else
							getButton(IDialogConstants.OK_ID).setEnabled(false);

					}

				});
		// Registers this dialog on the table so table events such as the one handled by
		// beforePersonAdded reach it.
		_participantsTable.addListener(this);
	}

	/**
	 * Enables Add only for a number that passes TelephonyUtil.isPhoneNumber, plus a non-blank name
	 * when saving is checked; a null button is ignored.
	 */
	private void refreshAddButton (Button addContact) {
		
		if (addContact == null)
			return;
		
		if (!_saveToAddressBook.getSelection()) {
			if (isValidPhoneNumber())
				addContact.setEnabled(true);
			else
				addContact.setEnabled(false);
		}

		else {
			if (_newName.getText().trim().length() > 0 && isValidPhoneNumber()) {
				addContact.setEnabled(true);
			} else {
				addContact.setEnabled(false);
			}
		}
		
	}

	/**
	 * Checks the trimmed number field with TelephonyUtil.isPhoneNumber.
	 */
	private boolean isValidPhoneNumber() {
		boolean phoneCheck2 = TelephonyUtil.isPhoneNumber(_newPhoneNumber
				.getText().trim());
		return phoneCheck2;
	}

	private void addExtraColumn() {
		// The column id "phonenumber" is the same key as the TablePerson attribute read and
		// written by getTelephoneNumber and selectNumberForPerson; the column sits at index 2 with
		// a width of 150.
		DynamicTableColumn textColumn = new DynamicTableColumn("phonenumber",
				Messages.phone_number, 2, SWT.NONE, 150);
		ext.addColumn(textColumn);

		ext.setLabelProvider(new TableLabelProvider() {

			// For an unresolved row it schedules a background retry and returns the row's current
			// attribute; for a resolved row it shows getTelephoneToDisplay, falling back to the
			// click-to-enter text when that is null, blank or "null null".
			public String getColumnText(Object element, int columnIndex) {

				if (element instanceof TablePerson) {

					final TablePerson tablePerson = (TablePerson) element;
					Person person = tablePerson.getPerson();

					final boolean isFound;
					isFound = getTelephoneNumber(tablePerson);

					if (!isFound) {
						// The job repeats the lookup off the UI thread, then refreshes the table
						// through a UI job, at once if a number was found or after 2000 ms if not.
						Job job = new Job("getphone") {
							protected IStatus run(
									org.eclipse.core.runtime.IProgressMonitor monitor) {
								final boolean isFound = getTelephoneNumber(tablePerson);
								UIJob uiJob = new UIJob("updateTable") {

									@Override
									public IStatus runInUIThread(IProgressMonitor arg0) {
										_participantsTable.update();
										return Status.OK_STATUS;
									}

								};

								if (isFound)
									uiJob.schedule();
								else
									uiJob.schedule(2000);
								return Status.OK_STATUS;
							}
						};
						job.schedule();
						// On the first pass this is the retrieving-numbers text that
						// getTelephoneNumber just stored.
						return tablePerson.getAttribute("phonenumber");
					}

					else {
						String num = getTelephoneToDisplay(person);

						if (num != null
								&& (!num.equalsIgnoreCase("null null") && !num
										.trim().equals(""))) {
							return num;

						}
					}

				}

				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE,
							LogMessages.TelephonyInviteDialog_3);
				}

				return Messages.click_enter_num;
			}

			public void dispose() {
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

		});

		// A click on a number cell opens an editable combo for the first selected person when the
		// cell shows the click-to-enter text, or when the person uses a phone number and is not an
		// isSutUser person.
		ext.addTableCellListener(new TableCellSelectionListener() {
			@Override
			public void handleEvent(Event event) {
				final Table table = _participantsTable.getPersonSTable()
						.getTable();
				final TableEditor editor = new TableEditor(table);

				final TablePerson columnTablePerson[] = _participantsTable
						.getPersonSTable().getSelectedPersons();

				if (columnTablePerson != null && columnTablePerson.length > 0) {

					final String[] allNumbers = getTelephone(columnTablePerson[0]
							.getPerson());
					// The combo is put on the table's selected row, not on a row looked up from
					// the person.
					final TableItem item = table.getItem(table
							.getSelectionIndex());

					if (item.getText(2).equalsIgnoreCase(Messages.click_enter_num)
							|| ((TelephonyUtil
									.isPhoneNumberUsed(columnTablePerson[0]
											.getPerson()) && !(TelephonyCoreUtil.isSutUser(columnTablePerson[0].getPerson()))))) {
						editor.horizontalAlignment = SWT.LEFT;
						editor.grabHorizontal = true;

						// Hides the table cursor so it is not drawn over the combo.
						if (_participantsTable.getPersonSTable().getTableCursor().isVisible())
							_participantsTable.getPersonSTable().getTableCursor().setVisible(false);

						final CCombo phoneNumberCombo = new CCombo(table,
								SWT.BORDER);

						// Registers the scroll guard before filling the combo, so scrolling while
						// it is open commits the edit.
						addListenerToScrollBar(phoneNumberCombo, item, 2,
								columnTablePerson);
						

						// The drop-down lists every known number for the person, and the text
						// starts as the cell's current text.
						if (allNumbers != null && allNumbers.length > 0) {
							for (int i = 0; i < allNumbers.length; i++) {
								phoneNumberCombo.add(allNumbers[i]);
							}
						}
						phoneNumberCombo.setForeground(item.getForeground());
						phoneNumberCombo.setText(item.getText(2));
						phoneNumberCombo.setForeground(item.getForeground());

						editor.setEditor(phoneNumberCombo, item, 2);
						phoneNumberCombo.setFocus();

						// Typing is mirrored into the number cell as it happens.
						phoneNumberCombo
								.addModifyListener(new ModifyListener() {
									public void modifyText(ModifyEvent me) {
										String inputLabel = phoneNumberCombo
												.getText();
										item.setText(2, inputLabel);
									}
								});

						// Losing focus commits the combo text through doFocusLostProcessing, which
						// also disposes the combo.
						phoneNumberCombo.addFocusListener(new FocusListener() {
							public void focusGained(FocusEvent e) {
							}

							public void focusLost(FocusEvent e) {
								doFocusLostProcessing(phoneNumberCombo, item, 2,
										columnTablePerson);
							}
						});

					}

				}
				// Disposing the TableEditor only detaches it; the combo stays where setEditor
				// placed it until doFocusLostProcessing disposes it.
				if (editor != null) {
					editor.dispose();
				}
			}
		});

		_participantsTable.getPersonSTable().addExtension(ext);

	}

	/**
	 * Stores the given numbers in the address book for the person, if the
	 * person already has numbers there and the new numbers are not just the
	 * single number already stored.
	 */
	private void saveUpdatedNumbers(Person p, String[] newAllNumbers) {
		// Entries are read up to the first blank or click-to-enter placeholder. A "Label: number"
		// entry is split at the first localized colon, so "Office: 555-1212" gives label "Office"
		// and value "555-1212"; with no colon, or one at index 0, the label is empty.
		ContactStorage contactStorage = new ContactStorage();

		ArrayList labelNumberList = new ArrayList();

		if (newAllNumbers == null || newAllNumbers.length == 0)
			return;

		// Collect numbers up to the first empty or placeholder entry
		for (int k = 0; k < newAllNumbers.length; k++) {
			if (newAllNumbers[k].equals(Messages.click_enter_num)
					|| newAllNumbers[k].trim().length() == 0)
				break;

			String number = newAllNumbers[k];
			String tmpLabel = "";

			// Check if we have a format like 'Office: 555-1212'
			int lastColon = number.indexOf(Messages.colon);
			if (lastColon > 0) {
				tmpLabel = number.substring(0, lastColon);
				number = number.substring(lastColon + 1).trim();
			}

			// Old numbers may be the real number in the address book.
			PhoneNumber[] allPhoneNumberFromAB = contactStorage
					.getPhoneNumbers(p);

			// Nothing is written when the book holds exactly one number, only one new entry is
			// given, and the values are equal.
			if (k == 0 && allPhoneNumberFromAB != null
					&& allPhoneNumberFromAB.length == 1
					&& newAllNumbers.length == 1) {
				// The old number was only 1, and the new is only 1, and they
				// match. 
				if (allPhoneNumberFromAB[0].getValue().equals(number))
					return;
			}

			// If we have a real new number to add to the address book or replace
			PhoneNumber newNumber = new PhoneNumber();
			newNumber.setValue(number.toString());
			newNumber.setLabel(tmpLabel.toString());

			// Duplicates are judged by PhoneNumber.equals and kept once.
			if (!labelNumberList.contains(newNumber)) {
				labelNumberList.add(newNumber);
			}
		}

		PhoneNumber[] allPhoneNumberFromAB = contactStorage
				.getPhoneNumbers(p);
		// Only people who already have numbers in the address book are updated; for others the
		// collected list is dropped.
		if (allPhoneNumberFromAB != null && allPhoneNumberFromAB.length > 0
				) {
			contactStorage.storeUpdatedPhoneNumbers(p, (PhoneNumber[]) labelNumberList
					.toArray(new PhoneNumber[labelNumberList.size()]));
		}

	}

	/**
	 * An empty array only re-evaluates voice chat mode when there is no call; the current persons
	 * are kept.
	 */
	public void setPersons(Person[] persons) {
		if (persons == null || persons.length == 0) {
			if (callID == null) {
				setVoiceChat(!isTelephonyPossible());
			}
			return;
		}

		List personList = new ArrayList(persons.length);
		for (int x = 0; x < persons.length; x++) {
			Person p = persons[x];

			// Skips the local user of the first person's community, compared by reference, and
			// keeps only people whose status is callable for "c2c".
			if (p != PeopleUtil.getLocalPerson(persons[0].getCommunityId())) {
				// Only keep people who can be called.
				if (TelephonyUtil.isCallable(p.getStatus(), "c2c")) {
					personList.add(p);
				}
			}
		}

		this.persons = (Person[]) personList.toArray(new Person[personList
				.size()]);
		for (int y = 0; y < this.persons.length; y++) {
			// Each kept person gets the adapter, so later property changes refresh that person's
			// row.
			this.persons[y].addPropertyChangeListener(personAdapter);
		}

		// If the table already exists the people are added now; otherwise createContents adds
		// them.
		if (_participantsTable != null)
			_participantsTable.addPersons(this.persons);

		if (callID == null) {
			// The call might have gone away,
			// make sure we are still a voice chat.
			setVoiceChat(!isTelephonyPossible());
		}
	}

	private boolean isTelephonyPossible() {
		// Video calls never use telephony. Otherwise the service provider is chosen from the
		// preferred endpoint and the current persons, which may be null, and that provider decides
		// whether this would be a telephone call.
		if (_isVideo)
			return false;

		EndpointDescriptor epd = EndpointManager.getPreferredEndpoint();
		String spID = ServiceProviderUtil.getAudioServiceProviderId(epd,persons);

		String communityId = TelephonyUtil.getAudioProviderCommunityId(spID,persons);

		boolean isTelephone = ServiceProviderUtil.isTelephoneCall(spID,
				communityId, persons, epd);

		return isTelephone;
	}

	/**
	 * Sets the text for the header composite header.
	 * 
	 * @param headerMsg
	 */
	public void setHeaderMessage(String headerMsg) {
		_headerMsg = headerMsg;
	}
	
	/**
	 * Toggle the flag when OK has been pressed
	 * 
	 */
	public void setIsOKClosed(boolean isOKClosed){
		_isOKClosed = isOKClosed;
		
	}
	
	/**
	 * returns true if the OK button has been pressed. False otherwise.
	 * @return true if ok button pressed. False otherwise.
	 */
	public boolean getIsOKClosed (){
		return _isOKClosed;
	}
	

	@Override
	protected void okPressed() {

		// Order matters: the flag is set first, the invite is handled, and only then is the
		// "addressUri" data cleared and the font disposed. super.okPressed is not called; closing
		// happens inside handleOkSelected.
		setIsOKClosed(true);

		handleOkSelected();

		clearDataAddressURIs();
		if (font != null && !font.isDisposed())
			font.dispose();
	}

	/**
	 * Returns true on every path, including the paths that show an error, so the result does not
	 * tell success from failure; closing the dialog is the success signal.
	 */
	public boolean handleOkSelected() {
		
		// Filter the call list, handle any not able to be invited to the call.
		Person[] invitees = _participantsTable.getParticipants();
		
		// DND people in the table.
		List dltPersons = new ArrayList();
 
		// Collects DND participants, except isSutUser persons, both for the warning and for
		// possible removal; names are joined with newlines, so Ann and Bob give "Ann\nBob".
		TablePerson[] tPersons = _participantsTable.getTablePersons();
		StringBuffer sb = new StringBuffer();
		for(int k =0 ; k < tPersons.length ; k++){
			Person p = tPersons[k].getPerson();
			// status 3 is do not disturb
			if (p.getStatus() == Person.STATUS_DND && !(TelephonyCoreUtil.isSutUser(p))) {
				dltPersons.add(tPersons[k]);
				if(sb.length() == 0){
					sb.append(p.getDisplayName());
				}
				else {
					sb.append("\n");
					sb.append(p.getDisplayName());
				}
				
			}
		}
		
		_listOfDNDUsers = sb.toString();
		
		// Call type: "c2c" by default; an existing video call gives "video" and an audio call
		// "voice"; with no call, voice chat mode gives "voice".
		String type = "c2c";
		Call call = null;
		
		if (callID != null) {
			call = CallHandler.getCall(callID);
			
			if(call != null){
				// A locked call stops the invite with an error and leaves the dialog open.
				if(call.isLocked()){
					MessageDialog.openError(null,
							Messages.avshelf_call_locked,
							Messages.avshelf_call_locked);
					

					return true;
				}

					
				if(call.isVideoCall()){
					type = "video";
				}else if(call.isAudioCall()){
					type = "voice";
				}
				
			}
		} else if (_voiceChat)
			type = "voice";
	
		if (_voiceChat) {
			String spId = null;
		
			// In voice chat the community of the first current participant is passed to
			// filterCallList; if that lookup throws, the filter gets null.
			if (call!=null){
				List pList = null;
				try {
					pList = call.getParticipants();
					if (pList != null && pList.size() > 0) {
						Person p = ((ParticipantInternal)pList.get(0)).getPerson();
						if (p != null) {
							spId = p.getCommunityId();
						}
					}
				} catch (TelephonyServiceException e) {
					if(logger.isLoggable(Level.INFO)){
						logger.log(Level.INFO, "TelephonyInviteDialog service exception.  Using null community", e);
					}
				}

			}
			
			invitees = TelephonyUtil.filterCallList(invitees, type, false, spId);

			// A null result from the filter stops the invite without closing the dialog.
			if (invitees == null)
				return true;

	
		}

		// Warn about DND invitees
		if ((_voiceChat || !(CommunityAdapter.isSUTEnabled()))&& (dltPersons.size() > 0)) {
			new WarningDNDCallDialog(
					getShell(), this).open();
		}

		
		boolean proceed = _continueInviteCall;
		
		if (proceed) {
			// Compares the invitee count with the participant limit before any per-person checks.
			if (TelephonyUtil.exceedsMaxParticipants(callID, invitees.length)) {
				displayDialogLimitExceedNoCall(invitees, type);
				return true;
			}
			
			boolean userIdCheck = true;
			// Only telephony invites have their numbers checked; validatePhoneNumbers also stores
			// each chosen number as "addressUri" data on the person.
			if (!_voiceChat) {
				userIdCheck = validatePhoneNumbers(invitees);
			}

			if (!userIdCheck)
				return true;
	
			// Forwarding an incoming call takes exactly one invitee; if createAddress throws, the
			// address passed on stays null.
			if (callID != null && CallWindowHandler.getCallWindow(callID) != null && CallWindowHandler.getCallWindow(callID).isIncomingCall()) {
				if (invitees.length > 1) {
					MessageDialog.openWarning(Display.getCurrent()
							.getActiveShell(),
							Messages.exceed_call_limit_title, NLS.bind(
									Messages.exceeded_num_participants, "1"));
					return true;
				}
				CallHandler.getCall(callID);
				Address address = null;
				// We are forwarding an incoming call.
				try {
					address = TelephonyCoreUtil.createAddress(invitees[0], false);
				} catch (Exception e) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
				try {
					TelephonyCallHandler
							.forwardIncomingCall(callID, address);
				} catch (TelephonyServiceException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
					MessageDialog.openError(null, Messages.service_error,
							e.getLocalizedMessage());
				}
			} else if ((callID != null) && CallHandler.isCall(callID)) {
				if (!_transferCall) {

					// Inviting into a paused call is refused unless the call supports the
					// "inviteOthersInPausedCall" capability.
					if (!(call.isCapabilitySupported("inviteOthersInPausedCall"))
							&& CallWindowHandler.getCallWindow(callID) != null
							&& CallWindowHandler.getCallWindow(callID)
									.isCallPaused()) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(),
								Messages.unsupported_on_hold_title,
								Messages.unsupported_on_hold_message);
						return true;
					}

					if (!_voiceChat
							&& TelephonyUtil.isPhoneNumberRequired(invitees)) {
						MessageDialog.openError(null,
								Messages.missing_phone_num_title,
								Messages.missing_phone_num);
						return true;
					}

					// Voice chat narrows the invitees to chattable people before their addresses
					// are built.
					Person[] people = invitees;
					if (_voiceChat)
						people = PeopleUtil.getChattablePersons(invitees);

					List addressList = new ArrayList(people.length);
					Call myCall = CallHandler.getCall(callID);

					// Addresses are built as phone numbers when the call's service provider id is
					// one particular conference service, or when the call is not a telephone call.
					boolean isPhoneNumber = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService"
							.equals(myCall.getCallOptions().getProperties()
									.getProperty("ServiceProviderId"))
							|| !myCall.isTelephoneCall();
					// A person whose address cannot be built is logged and left out; the rest are
					// still added.
					for (int x = 0; x < people.length; x++) {
						try {
							Address address;
							address = TelephonyCoreUtil.createAddress(people[x], isPhoneNumber);
							addressList.add(address);
						} catch (Exception e) {
							logger.log(Level.WARNING, e.getMessage(), e);
						}

					}
					CallHandler.addParticipants(callID, addressList, "");
				} else {
					// A transfer takes exactly one target, and it must not be the local user.
					if (invitees.length > 1) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(),
								Messages.exceed_call_limit_title, NLS.bind(
										Messages.exceeded_num_participants, "1"));
						return true;
					}

					Person p = invitees[0];
					if (p.equals(PeopleUtil.getLocalPerson(p.getCommunityId()))) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages.call_error_title,
								Messages.call_error_msg);
						return true;
					}
				
					Call myCall = CallHandler.getCall(callID);

					// The && binds before the ||. So a conference-service call to an offline
					// person on a telephone call gives false, while any call that is not a
					// telephone call gives true.
					boolean isPhoneNumber = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService"
							.equals(myCall.getCallOptions().getProperties()
									.getProperty("ServiceProviderId"))
							&& (p.getStatus() != Person.STATUS_OFFLINE)
							|| !myCall.isTelephoneCall();

					Address target = TelephonyCoreUtil.createAddress(p, isPhoneNumber);
					try {
						TelephonyCallHandler.transferCall(callID, target);
					} catch (TelephonyServiceException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
						MessageDialog.openError(null, Messages.service_error,
								e.getLocalizedMessage());
					}

				}
			} else if (callID == null || !CallHandler.isCall(callID)) {
				// The count includes the local user, so 2 invitees give 3 when checking the limit
				// for a new call.
				int newPartCount = invitees.length + 1;
				if (_voiceChat) {
					if (TelephonyUtil.exceedsMaxParticipants(callID, newPartCount)) {
						displayDialogLimitExceedNoCall(invitees, type);
						return true;
					}
					// Video starts with chattable people only; an audio chat starts with every
					// invitee.
					if (_isVideo) {
						Person[] people = PeopleUtil.getChattablePersons(invitees);
						TelephonyUtil.startVideoCall(people);
					} else {
						Person[] people = invitees;
						TelephonyUtil.startSTAudio(people);
					}

				} else {
					if (TelephonyUtil.exceedsMaxParticipants(callID, newPartCount)) {
						displayDialogLimitExceedNoCall(invitees, type);
						return true;
					}

					// Make sure you have a phone num set, and it is valid.
					if (!(TelephonyUtil.checkTelephonyPrefsValues())) {
						// Don't start the call.
						return true;
					}

					// Make sure you have a phone number set,
					// for dial in and dial out.
					String num = TelephonyUtil.getTelephonyNumToUse();
					if (num == null || num.trim().length() == 0) {
						MessageDialog.openInformation(Display.getCurrent()
								.getActiveShell(),
								Messages.set_preferred_num,
								Messages.set_phone_number_short);
						return true;
					}

					TelephonyUtil.startAudioCall(invitees);
				}
							
			}

			// Reached only after a call action was attempted, including after a service error;
			// every earlier return leaves the dialog open.
			close();
		} else {
			// If we are to keep the invite open, remove all of the DND people
			// from the invite dialog.
			if (_keepInviteOpen) {
				_participantsTable.removeParticipants(dltPersons, false);
			} else {
				close();
			}
		
		}
		// Flags return to their defaults so the next OK starts fresh.
		_keepInviteOpen = false;
		_continueInviteCall = true;
		return true;
	}

	public String getTopic() {
		// Logs the topic at FINE before returning it.
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, LogMessages.TelephonyInviteDialog_30
					+ topic);

		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	@Override
	protected void cancelPressed() {

		// Listeners are removed before the superclass handles the cancel, then "addressUri" data
		// and the font are cleaned up as in okPressed.
		removePropertyChangeListener();

		super.cancelPressed();

		clearDataAddressURIs();
		if (font != null && !font.isDisposed())
			font.dispose();
	}

	/**
	 * Undoes the "addressUri" data that validatePhoneNumbers set, so it does not stay on the
	 * people after the dialog is closed.
	 */
	private void clearDataAddressURIs() {
		for (PersonInternal p : _updatedPeople) {
			p.setData("addressUri", null);
		}
	}

	/**
	 * Every person is accepted into the table, and OK can then invite them.
	 */
	public void beforePersonAdded(ParticipantsTableEvent event) {
		event.doit = true;
		// The OK button may not exist yet when people are added before the button bar is built.
		if (getButton(IDialogConstants.OK_ID) != null) {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

	/**
	 * Parses name;label;number, for example "Ann;Mobile;555 1234" into name "Ann", label "Mobile"
	 * and number "555 1234". The entry must contain at least two semicolons; setNewPerson always
	 * produces them.
	 */
	public Person createIPerson(String entry) {

		ContactStorage contactStorage = new ContactStorage();
		// The entry is in format <name>;<label>;<number>.
		// Person has its number and display name.
		int firstSemicolon = entry.indexOf(';');
		PersonInternal iperson = null;
		final PeopleServiceInternal ps = PeopleUtil.getPeopleService();

		String name = entry.substring(0, firstSemicolon).trim();

		List<PhoneNumber> pnList = contactStorage.getPhoneNumbers(name);

		// An address book contact with that name and at least one number is reused; otherwise a
		// new external-number person is made in the default community under the typed name.
		if (pnList != null && !pnList.isEmpty())
			iperson = contactStorage.convertContactToPerson(name);

		if (iperson == null) {
			iperson = ps.getPerson(
					TelephonyCoreUtil.createExternalNumberContactId(), CommunityUtil
							.getDefaultCommunityId(), true);
			iperson.setDisplayName(name);
		}

		iperson.setIsTelephoneNumber(true);
		entry = entry.substring(firstSemicolon + 1);
		PhoneNumber phn = new PhoneNumber();
		firstSemicolon = entry.indexOf(';');

		phn.setLabel(entry.substring(0, firstSemicolon));

		// A blank label becomes the generic phone number label.
		if (phn.getLabel().trim().equals(""))
			phn.setLabel(Messages.phone_number);

		phn.setValue(entry.substring(firstSemicolon + 1));

		// The number goes into the address book only when the save checkbox exists and is checked,
		// which never happens in voice chat mode.
		if(_saveToAddressBook != null && _saveToAddressBook.getSelection()){
			contactStorage.addPhoneNumber(iperson, phn);
		}

		/*
		 * Make sure the number has the same endpoint formatting
		 */
		EndpointDescriptor endpoint = CallFactory.getInstance()
				.createEndpointDescriptor();
		endpoint.setIsTelephone(true);
		endpoint.setLabel(phn.getLabel());
		endpoint.setDisplayValue(phn.getValue().trim());

		// Records the new number as the person's chosen number by id, and appends it to the
		// display-name list, or starts a new one-item list.
		offlineUsersNumbers.put(iperson.getId(), EndpointManager
				.getEndpointMenuText(endpoint));

		if (offlineUsersAllNumbersList.get(iperson.getDisplayName()) != null) {
			String[] allNumber = offlineUsersAllNumbersList.get(iperson
					.getDisplayName());
			ArrayList addNewNumber = new ArrayList();

			for (int i = 0; i < allNumber.length; i++) {
				addNewNumber.add(allNumber[i].trim());
			}
			addNewNumber.add(EndpointManager.getEndpointMenuText(endpoint));

			offlineUsersAllNumbersList.put(iperson.getDisplayName(),
					(String[]) addNewNumber
							.toArray(new String[addNewNumber.size()]));
		} else {
			offlineUsersAllNumbersList.put(iperson.getDisplayName(), new String[] { EndpointManager.getEndpointMenuText(endpoint) });
		}

		// People without directory info get Name and Telephone entries so later lookups find the
		// typed number.
		if (iperson.getDirectoryInfo() == null) {
			DirectoryInfo directoryInfo = new DirectoryInfoImpl();

			directoryInfo.put("Name", name);
			directoryInfo.put("Telephone", phn.getValue());

			iperson.setDirectoryInfo(directoryInfo);
		}

		return iperson;
	}

	@Override
	public boolean close() {
		// Detaches the person listeners for every way the dialog closes.
		removePropertyChangeListener();
		return super.close();
	}

	/**
	 * Numbers chosen here come first: when a number is recorded for the id, the cached list for
	 * the display name is returned, or the single chosen number if that list is empty. A non-empty
	 * result is cached under the display name and replaces any older list; an empty result becomes
	 * the lone click-to-enter placeholder and is not cached.
	 */
	private String[] getTelephone(Person p) {
		ArrayList numbers = new ArrayList();

		if (p != null) {

			// Numbers already entered or chosen in this dialog come first.
			if (offlineUsersNumbers.containsKey(p.getId())) {
				String[] numberList = offlineUsersAllNumbersList.get(p
						.getDisplayName());
				if (numberList == null || numberList.length <= 0) {
					String number = offlineUsersNumbers.get(p.getId());
					if (number != null) {
						numbers.add(number.trim());
						return (String[]) numbers.toArray(new String[numbers
								.size()]);
					}
				} else
					return numberList;
			}

			// all other people
			if (!((PersonInternal) p).isTelephoneNumber()
					&& (p.getDirectoryInfo() != null)) {
				String tel = (String) p.getDirectoryInfo().get("Telephone");

				// validates freeform (not just a number)
				if (tel != null && (TelephonyUtil.isPhoneNumber(tel))) {
					numbers.add(tel.trim());
				} else if (PeopleCacheMgr.getInstance().lookupNeeded(p)) {
					PeopleServiceInternal ps = PeopleUtil
							.getPeopleService();
					ps.loadPersonData(new Person[] { p });
					tel = (String) p.getDirectoryInfo().get("Telephone");
					// Each lookup adds a listener that redraws the table once the Telephone value
					// is present.
					PeopleUtil.getPeopleService().addPersonListener(
							new PersonListener() {
								public void handlePersonEvent(
										PersonEvent personEvent) {
									try {
										String tel2 = (String) p.getDirectoryInfo().get("Telephone");
										if (tel2 != null){

											_participantsTable.redraw();
										}
									} catch (RuntimeException re) {
									}

								}
							});

					if (tel != null) {
						numbers.add(tel.trim());
					}
				}

				// Address book numbers stored under the display name are appended, except one
				// equal to the directory number by isSamePhoneNumber.
				ContactStorage contactStorage = new ContactStorage();
				List<PhoneNumber> phoneNumberList = contactStorage.getPhoneNumbers(p.getDisplayName());

				if (phoneNumberList != null && phoneNumberList.size() >= 1) {
					for (int i = 0; i < phoneNumberList.size(); i++) {

						EndpointDescriptor endpoint = CallFactory.getInstance().createEndpointDescriptor();
						endpoint.setIsTelephone(true);
						endpoint.setLabel(phoneNumberList.get(i).getLabel());
						endpoint.setDisplayValue(phoneNumberList.get(i).getValue().trim());

						if (tel == null) {
							numbers.add(EndpointManager.getEndpointMenuText(endpoint));
						} else if (!TelephonyCoreUtil.isSamePhoneNumber(endpoint.getDisplayValue(), tel.trim())) {
							numbers.add(EndpointManager.getEndpointMenuText(endpoint));
						}

					}

				}

			}

			// Get the all the numbers in directory info
			else if (p.getDirectoryInfo() != null) {
				String allNumbers = (String) p.getDirectoryInfo().get(
						"Telephone");

				if (allNumbers != null) {
					StringTokenizer tokenizer = new StringTokenizer(allNumbers,
							"/");
					ContactStorage contactStorage = new ContactStorage();

					while (tokenizer.hasMoreTokens()) {

						EndpointDescriptor endpoint = CallFactory.getInstance().createEndpointDescriptor();
						endpoint.setIsTelephone(true);

						String token = tokenizer.nextToken();
						
						// there may be more than 1 number that matches the token.
						List<PhoneNumber> phoneNumberList = contactStorage.getAllMatchingPhoneNumbers(p.getDisplayName(), token, true);

						if (phoneNumberList != null) {

							if (phoneNumberList.size() <= 1) {
								if (phoneNumberList.size() == 1) {
									endpoint.setLabel(phoneNumberList.get(0).getLabel());
									endpoint.setDisplayValue(phoneNumberList.get(0).getValue().trim());
									numbers.add(EndpointManager.getEndpointMenuText(endpoint));
								}
								else { // == 0 (stored in directory info, can be invalid)
									// do not want this number to display with the (click to enter number string)
									// so setting up all the info that is needed to display

									endpoint.setDisplayValue(allNumbers.trim());
									numbers.add(EndpointManager.getEndpointMenuText(endpoint));									
								}
								

							// Check if the changed person is stored in the phone book
							if (((PersonInternal) p).isTelephoneNumber()) {
									List<PhoneNumber> phoneNumbers = contactStorage.getPhoneNumbers(p.getDisplayName());

									if (phoneNumbers.size() > 0){
										for (int i = 0; i < phoneNumbers.size(); i++) {
											endpoint.setLabel(phoneNumbers.get(i).getLabel());
											endpoint.setDisplayValue(phoneNumbers.get(i).getValue().trim());
											String endpointValue = EndpointManager.getEndpointMenuText(endpoint);

											if (!numbers.contains(endpointValue))
												numbers.add(endpointValue);

										}
									}
								}
							}
							
							if (phoneNumberList != null) {
								if (phoneNumberList.size() > 1) {
									for (int k = 0; k < phoneNumberList.size(); k++) {
										endpoint.setLabel(phoneNumberList.get(k).getLabel());
										endpoint.setDisplayValue(phoneNumberList.get(k).getValue().trim());
										numbers.add(EndpointManager.getEndpointMenuText(endpoint));
									}
								}
							}
						}
					}
				}
			}

			else {

				ContactStorage contactStorage = new ContactStorage();
				List<PhoneNumber> phoneNumberList = contactStorage
						.getPhoneNumbers(p.getDisplayName());

				if (phoneNumberList != null && phoneNumberList.size() >= 1) {
					for (int i = 0; i < phoneNumberList.size(); i++) {

						EndpointDescriptor endpoint = CallFactory.getInstance()
								.createEndpointDescriptor();
						endpoint.setIsTelephone(true);
						endpoint.setLabel(phoneNumberList.get(i).getLabel());
						endpoint.setDisplayValue(phoneNumberList.get(i)
								.getValue().trim());

						numbers.add(EndpointManager
								.getEndpointMenuText(endpoint));
					}
				}
			}

			// Not able to get the number. Checking if the contactId has real
			// phone number.
			if (numbers.size() == 0
					&& ((PersonInternal) p).isTelephoneNumber()
					&& TelephonyUtil.isPhoneNumber(p.getContactId().trim())) {
				numbers.add(p.getContactId().trim());
			}
		}

		if (numbers.size() == 0) {
			return new String[] { Messages.click_enter_num };
		}

		// Updating the table with all possible numbers for each person
		String[] numberList = (String[]) numbers.toArray(new String[numbers
				.size()]);

		offlineUsersAllNumbersList.put(p.getDisplayName(), numberList);

		return numberList;
	}

	
	/**
	 * A number chosen here wins; otherwise the first entry of getTelephone is used, which may be
	 * the click-to-enter placeholder.
	 */
	private String getTelephoneToDisplay(Person p) {
		// A number chosen in this dialog takes precedence.
		if (p != null) {
			if (offlineUsersNumbers.containsKey(p.getId())) {
				String number = offlineUsersNumbers.get(p.getId());
				if (number != null) {
					return number.trim();
				}
			}
		}

		String[] lNumbers = getTelephone(p);

		return lNumbers[0];

	}

	private void removePropertyChangeListener() {
		// Only people given through setPersons have the adapter; people added by find or by the
		// form have none to remove.
		if (persons == null)
			return;

		for (int i = 0; i < persons.length; i++) {

			persons[i].removePropertyChangeListener(personAdapter);
		}
	}

	/**
	 * Once either attribute is set the method returns true at once. The first call without a real
	 * number asks for person data, stores the retrieving text and returns false. Because the
	 * attribute is then set, every later call returns true, and the row shows what
	 * getTelephoneToDisplay finds.
	 */
	private boolean getTelephoneNumber(TablePerson tablePerson) {

		// make sure the telephone number is already valid. Also, we do not need
		// to compute this more than once.
		if ((tablePerson.getAttribute("phonenumbervalid") == null)
				&& (tablePerson.getAttribute("phonenumber") == null)) {
			String[] lNumbers = getTelephone(tablePerson.getPerson());

			// Checking lNumbers[0] only because I need to make sure the
			// phonenumbervalid attribute is only added, if the number is
			// valid, similar to ParticipantInviteWidget.
			if (lNumbers == null || (lNumbers.length <= 0)
					|| lNumbers[0].equals(Messages.click_enter_num)) {
				PeopleServiceInternal ps = PeopleUtil
						.getPeopleService();
				ps.loadPersonData(new Person[] { tablePerson.getPerson() });
			} else {
				// A number chosen here takes precedence over the first number getTelephone found.
				if (offlineUsersNumbers.get(tablePerson.getPerson().getId()) != null)
					tablePerson.addAttribute("phonenumber", offlineUsersNumbers
							.get(tablePerson.getPerson().getId()));

				else {
					tablePerson.addAttribute("phonenumber", lNumbers[0]);
				}
				tablePerson.addAttribute("phonenumbervalid", "true");

				return true;
			}

			if (lNumbers != null && (lNumbers.length > 0)
					&& (!(lNumbers[0].equals(Messages.click_enter_num)))) {
				if (offlineUsersNumbers.get(tablePerson.getPerson().getId()) != null)
					tablePerson.addAttribute("phonenumber", offlineUsersNumbers
							.get(tablePerson.getPerson().getId()));

				else
					tablePerson.addAttribute("phonenumber", lNumbers[0]);
				tablePerson.addAttribute("phonenumbervalid", "true");

				return true;
			} else {
				// need to update the label to say no phone number
				if (tablePerson.getAttribute("phonenumber") == null)
					tablePerson.addAttribute("phonenumber",
							Messages.retrieving_numbers);
				else
					tablePerson.addAttribute("phonenumber",
							Messages.click_enter_num);
				return false;
			}
		} else {
			return true;
		}

	}

	private boolean validatePhoneNumbers(Person[] invitees) {
		// Row j of the table is read for invitee j, so this relies on getParticipants returning
		// people in table row order.
		for (int j = 0; j < invitees.length; j++) {

			PersonInternal person = (PersonInternal) invitees[j];
			int status = person.getStatus();

			if (logger.isLoggable(Level.FINE)) {
				logger.fine(LogMessages.TelephonyInviteDialog_26
						+ status);
			}

			String number = _participantsTable.getPersonSTable().getTable()
					.getItem(j).getText(2);

			String[] allNumbers = offlineUsersAllNumbersList.get(person
					.getDisplayName());

			// Each invitee's cached number list is offered to the address book before that
			// invitee's number is checked.
			saveUpdatedNumbers(person, allNumbers);

			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, NLS.bind(
						LogMessages.TelephonyInviteDialog_27, person
								.getDisplayName(), number));

			// A blank cell, the click-to-enter text or the retrieving text counts as no number;
			// that stops the invite only when this person needs a number, and people checked
			// earlier keep their "addressUri" until okPressed clears it.
			if ((number == null) || number.trim().length() == 0
					|| number.equals(Messages.click_enter_num)
					|| number.equals(Messages.retrieving_numbers)) {
				if (TelephonyUtil.isPhoneNumberRequired(person)) {
					MessageDialog.openError(null,
							Messages.missing_phone_num_title,
							Messages.missing_phone_num);
					if (logger.isLoggable(Level.FINE)) {
						logger.fine(LogMessages.TelephonyInviteDialog_29
								+ person.getContactId());
					}
					return false;
				}
			} else {
				// The number part of the cell text becomes the person's "addressUri" data, which
				// the call code reads after this method returns.
				person.setData("addressUri", TelephonyUtil
						.extractPhoneNumber(number));
				_updatedPeople.add(person);
			}
		}
		return true;
	}

	/**
	 * Property changes may arrive off the UI thread, so handling is moved to the display thread.
	 */
	private class PersonAdapter implements PropertyChangeListener {

		public void propertyChange(final PropertyChangeEvent evt) {
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
					doPropertyChange(evt);
				}
			});
		}

		private void doPropertyChange(PropertyChangeEvent evt) {
			Person p = (Person) evt.getSource();
			// Recomputing the numbers also refreshes the per-name cache; this runs before the
			// disposed check.
			String[] lNumbers = getTelephone(p);

			if (logger.isLoggable(Level.FINE)) {
				if (lNumbers != null && (lNumbers.length > 0))
					logger.log(Level.FINE, NLS.bind(
							LogMessages.TelephonyInviteDialog_33,
							lNumbers[0], p.getContactId()));
			}

			// because the background thread may dispose this window
			if (_participantsTable == null || _participantsTable.isDisposed())
				return;

			PersonTable table = _participantsTable.getPersonSTable();
			TablePerson[] ps = table.getPersons();
			// Only the first row holding the changed person is updated.
			for (int i = 0; i < ps.length; i++) {
				if (ps[i].getPerson() != null
						&& p.equals(ps[i].getPerson())) {
					table.getTableViewer().update(ps[i], null);
					break;
				}
			}
		}

	};

	/**
	 * State of the number combo that is open, used by the scroll guard; it is set by
	 * addListenerToScrollBar and reset by removeListenerFromScrollBar.
	 */
	ScrollBar _tableScrollBar = null;
	CCombo _currentCombo = null;
	TableItem _currentItem = null;
	int _col = -1;
	TablePerson[] _tablePersonArray = null;
	boolean scrollingIsOff = false;

	SelectionListener _scrollBarSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent event) {
			if (scrollingIsOff) {

				// This part doesn't disable the scrollbar, it merely takes away

				// the click events. When the selection listener is added, the
				// SWT
				// does all other functions besides the actual click, so the
				// slider will move, the arrows will move, but you just can't
				// click them, so this part disables them until you feel that's
				// it's needed whether by clicking anywhere else or hitting
				// escape or enter, etc.
				event.doit = false;
			}

			// The first scroll while a combo is open ends the edit the same way a focus loss does,
			// and turns scroll blocking off again.
			if ((_currentCombo != null) && (_currentItem != null)
					&& (_col != -1) && (_tablePersonArray != null)) {
				doFocusLostProcessing(_currentCombo, _currentItem, _col,
						_tablePersonArray);
				scrollingIsOff = false;
			}

		}
	};

	
	/**
	 * Stores the open combo, its row and column and the selected people, turns scroll blocking on,
	 * and hooks the table's vertical scrollbar.
	 */
	public void addListenerToScrollBar(CCombo c, TableItem i, int col,
			TablePerson[] toolTipArray) {
		_currentCombo = c;
		_currentItem = i;
		_col = col;
		_tablePersonArray = toolTipArray;
		scrollingIsOff = true;

		_tableScrollBar = _participantsTable.getPersonSTable().getTable().getVerticalBar();

		if (_tableScrollBar != null) {
			_tableScrollBar.addSelectionListener(_scrollBarSelectionListener);
		}

		// The shared modify listener is created once and added to each new combo.
		if (_comboModifyListener == null) {
			_comboModifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent arg0) {
					String inputLabel = _currentCombo.getText();
					_currentItem.setText(_col, inputLabel);
				}
			};
		}
		_currentCombo.addModifyListener(_comboModifyListener);
	}

	/**
	 * Clears the combo state whichever path ends the edit; errors from removing the scrollbar
	 * listener are ignored.
	 */
	public void removeListenerFromScrollBar(CCombo c) {
		if (_tableScrollBar != null) {
			try {
				_tableScrollBar
						.removeSelectionListener(_scrollBarSelectionListener);
			} catch (Exception e) {
			}
		}

		_tableScrollBar = null;

		if (_currentCombo != null) {
			_currentCombo.removeModifyListener(_comboModifyListener);
			_currentCombo = null;
		}
		_currentItem = null;
		_col = -1;
		_tablePersonArray = null;
	}

	/**
	 * Unhooks the scroll guard first. The click-to-enter text is discarded. Text without a colon
	 * must pass the number check, because the substring from index 0 is the whole text, so "abc"
	 * is rejected while "Office: 555" is not checked. A rejected entry resets the combo to its
	 * first item and copies that into the cell.
	 */
	public void doFocusLostProcessing(final CCombo c, TableItem i, int col,
			TablePerson[] toolTipArray) {
		removeListenerFromScrollBar(c);
		String selectedRowString = c.getText();
		if (Messages.click_enter_num.equals(selectedRowString)) {
			if (!c.isDisposed()) {
				// Disposal is posted to run after the current event finishes instead of disposing
				// the combo inside its own handler.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						c.dispose();
					}
				});
			}
			return;
		}

		int selectedIndex = selectedRowString.indexOf(Messages.colon);

		if ((selectedIndex == -1)
				&& !TelephonyUtil.isPhoneNumber(selectedRowString
						.substring(selectedIndex + 1))) {
			String temp = selectedRowString;
			temp = temp.replaceAll("&", "&&");

			MessageDialog.openWarning(null, Messages.invalid_number, NLS.bind(
					Messages.invalid_number_msg, temp));
			c.select(0);
			i.setText(col, c.getText());

			if (!c.isDisposed()) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						c.dispose();
					}
				});
			}
			return;

		}
	

		// The name in column 1 is used as the cache key, so it must match the display name used by
		// getTelephone.
		String personName = i.getText(1);

		// Records the text as the chosen number for the first selected person, which
		// getTelephoneToDisplay and getTelephone then prefer.
		offlineUsersNumbers.put(toolTipArray[0].getPerson().getId(),
				selectedRowString);
		String[] allNumbers = offlineUsersAllNumbersList
				.get(personName);

		ArrayList addNewNumber = new ArrayList();

		// Appends the text to the cached list when it is new, then offers the list to the address
		// book; with no cached list only the chosen number is recorded.
		if (allNumbers != null) {
			for (int p = 0; p < allNumbers.length; p++) {
				addNewNumber.add(allNumbers[p].trim());
			}

			if (!addNewNumber.contains(selectedRowString.trim())) {
				String[] newAllNumbers = new String[allNumbers.length + 1];
				System.arraycopy(allNumbers, 0, newAllNumbers, 0,
						allNumbers.length);
				newAllNumbers[allNumbers.length] = selectedRowString;
				offlineUsersAllNumbersList.put(personName, newAllNumbers);
			} else
				offlineUsersAllNumbersList.put(personName, allNumbers);

			saveUpdatedNumbers(toolTipArray[0].getPerson(),
					offlineUsersAllNumbersList.get(personName));
		}

		if (!c.isDisposed()) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					c.dispose();
				}
			});
		}

	}

	/**
	 * Reports the participant limit of the video or audio service provider for the preferred
	 * endpoint, within the current call's community or null.
	 */
	private void displayDialogLimitExceedNoCall(Person [] invitees, String type) {
		int numAllowable;
		String spId = getCommunityId();

		EndpointDescriptor epd = EndpointManager.getPreferredEndpoint();

		if ("video".equals(type))
			numAllowable = ServiceProviderUtil
					.getServiceProvider(
							ServiceProviderUtil
									.getVideoServiceProviderId(epd),
							spId).getMaximumVideoParticipants();
		else
			numAllowable = ServiceProviderUtil.getServiceProvider(
					ServiceProviderUtil.getAudioServiceProviderId(epd),
					spId).getMaximumAudioParticipants();

		MessageDialog.openWarning(null, Messages.exceed_call_limit_title,
				NLS.bind(Messages.exceeded_num_participants, numAllowable));
	}

	/**
	 * @return the community id of the current call, or null if there is none
	 */
	private String getCommunityId() {
		// A missing call id or call gives null.
		if (callID != null) {
			CallInternal call = (CallInternal) CallHandler.getCall(callID);
			if (call != null) {
				return (call.getCommunityId());
			}
		}

		return null;
	}

	private String[] getNumberTypes() {
		// Office, mobile and home are always listed first, so index 0 stays the office default;
		// SIP and then H.323 are added when allowed.
		if(isSipUriAllowed() && isH323UriAllowed() ){
			return new String[] { Messages.office, Messages.mobile,
					Messages.home ,Messages.sip,Messages.h323};
		} else if (isSipUriAllowed()){
			return new String[] { Messages.office, Messages.mobile,
					Messages.home ,Messages.sip};
		}
		else if (isH323UriAllowed()){
			return new String[] { Messages.office, Messages.mobile,
					Messages.home ,Messages.h323};
		}
				else{
			return new String[] { Messages.office, Messages.mobile,
					Messages.home };
		}

		
	}

	/**
	 * 
	 * Returns whether Sip URI is allowed by DT.
	 * 
	 */
	private boolean isSipUriAllowed() {
		// Allowed when either the core setting or the UI setting allows it.
		if (TelephonyCoreUtil.isSipUriAllowed()) {
			
			return true;
		}
		
		if ((TelephonyUtil.isAllowSipUri())) {
			return true;
		}

		return false;

	}
	
	/**
	 * 
	 * Returns whether H323 URI is allowed by DT.
	 * 
	 */
	private boolean isH323UriAllowed() {
		// Allowed when either the core setting or the UI setting allows it.
		if (TelephonyCoreUtil.isH323UriAllowed()) {
			
			return true;
		}
		
		if ((TelephonyUtil.isAllowH323Uri())) {
			return true;
		}

		return false;

	}	
	
	/**
	 * Create a list of UI prefs and associated widgets that should be disabled
	 * 
	 * @return
	 */
	private List<UIPreferencePair> createWidgetPrefList() {
		List<UIPreferencePair> disabledWidgetList = new ArrayList<UIPreferencePair>();

		// Pairs the save checkbox with the "saveToPhoneBook" preference so a managed setting can
		// make it read-only.
		disabledWidgetList.add(new UIPreferencePair(_saveToAddressBook, "saveToPhoneBook"));
		return disabledWidgetList;
	}
	
}
