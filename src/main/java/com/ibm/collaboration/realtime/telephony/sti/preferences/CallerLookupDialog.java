/*
 * Lets the user pick one caller, either by finding an existing contact with the quick-find widget
 * or by typing a name, phone label and number, and stores that choice as a plugin preference when
 * OK is pressed. Picks go into the participants table, which beforePersonAdded limits to one
 * person; adding someone locks the entry controls through enableAddCaller, and removing someone
 * unlocks them. A new contact travels as a "name;label;number" string that setNewPerson builds and
 * createIPerson parses. createIPerson also records the formatted numbers in two tables keyed by
 * display name, which getTelephone reads first. createContents must run before any listener or
 * helper that touches the widgets, and okPressed expects the table to hold a person.
 */
package com.ibm.collaboration.realtime.telephony.sti.preferences;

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
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.internal.ui.TablePerson;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.contacts.ContactStorage;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.utils.FontColorUtils;
import com.ibm.collaboration.realtime.ui.managedprefs.UIPreferencePair;
import com.ibm.collaboration.realtime.ui.tableextension.DynamicTableExtension;
import com.ibm.collaboration.realtime.ui.util.FontCache;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.ui.widgets.ScrolledPage;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Invite dialog used as a caller picker; it closes itself from okPressed because close-on-OK is
 * switched off in the constructor.
 */
public class CallerLookupDialog extends BasicInviteDialog {

	private Text					_newName;
	private Combo					_newPhoneLbl;
	private Text					_newPhoneNumber;
	private Button					_saveToAddressBook;
	private Button					_addContact;
	private CallerQuickFindWidget	_quickFindText;
	private Button					_removeSelectedButton;

	/**
	 * Directory-info key that marks a person built from a number that was not saved; okPressed
	 * then uses the display name as the caller ID.
	 */
	private static final String		EXTERNAL_NUMBER	= "External Number:";

	private Font					font;
	/**
	 * Holds the pending "name;label;number" string between setNewPerson and createIPerson; it is
	 * cleared after each add.
	 */
	String							newPerson;
	/**
	 * Latest formatted number for each display name, written by createIPerson; getTelephone uses
	 * its cached lists only for names that appear here.
	 */
	Hashtable<String, String>		offlineUsersNumbers;
	/**
	 * All formatted numbers for each display name; createIPerson appends to it, and getTelephone
	 * overwrites it with every list it computes.
	 */
	Hashtable<String, String[]>		offlineUsersAllNumbersList;
	final DynamicTableExtension		ext					= new DynamicTableExtension();

	/**
	 * Result of okPressed: the display name for an unsaved number, otherwise "pid:" plus the
	 * person id.
	 */
	private String					callerID		= null;

	public CallerLookupDialog(Shell shell, int style, String topic) {
		this(shell, style, topic, SwtUtils.removeMnemonic(Messages.routing_calls));
	}

	/**
	 * A null topic gives the usual invitation text; any other topic fills the topic field with the
	 * text argument and makes the topic area read-only.
	 */
	public CallerLookupDialog(Shell shell, int style, String topic, String text) {
		super(shell, CommunityUtil.getDefaultCommunity());
		super.setCloseOnOk(false);
		setAllowExternal(true);
		setImage(ImageCache.getImage(TelephonyUIPlugin.getDefault(), "images/icon.png")); //$NON-NLS-1$
		if (topic == null) {
			setTopicInitialText(NLS.bind(Messages.please_join_me, CommunityUtil.getDefaultUsername()));
		} else {
			_topic = text;
			super.EnableTopicTextArea(false);
		}

		setMode(6);
		setInviterName(CommunityUtil.getDefaultUsername());
		setCheckForOffline(false);
		setAllowExternal(true);
		setText(text);
		setOkButtonText(Messages.ok);
		// Both number tables must exist before createIPerson or getTelephone run.
		offlineUsersNumbers = new Hashtable<String, String>();
		offlineUsersAllNumbersList = new Hashtable<String, String[]>();
		FontColorUtils.populateFontCache();

	}

	/**
	 * Uses a null topic, and the routing-calls message with its mnemonic removed as the title.
	 */
	public CallerLookupDialog(Shell shell, int style) {
		this(shell, style, null);
		FontColorUtils.populateFontCache();
	}

	/**
	 * Supplies the caller-specific quick-find widget; createContents casts the result back to that
	 * type.
	 */
	@Override
	protected InviteDialogQuickFindWidget createQuickFindWidget(Composite parent) {
		return new CallerQuickFindWidget(parent, SWT.NONE, null, this);
	}

	/**
	 * Marks the table row of the given person with a number matched against getTelephone's list,
	 * and flags that number as valid. A null person, or a null or blank number, does nothing.
	 */
	public void selectNumberForPerson(Person person, String number) {
		if ((person == null) || (number == null) || (number.trim().equals(""))) { //$NON-NLS-1$
			return;
		}

		// getTelephone never returns an empty array; when no numbers are known it returns a single
		// prompt entry.
		String[] numbers = getTelephone(person);
		// number is reassigned on each match, so later entries are tested against the matched
		// entry, not the typed text. Searching "1234" in ["A 1234", "B 1234"] keeps "A 1234". With
		// no match, the typed text is stored as given.
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i].contains(number.trim())) {
				number = numbers[i];
			}
		}

		if (number != null) {
			TablePerson[] persons = _participantsTable.getPersonSTable().getPersons();

			// Every row holding an equal person gets both attributes and is refreshed so the
			// viewer redraws it.
			for (int i = 0; i < persons.length; i++) {
				if (person.equals(persons[i].getPerson())) {
					persons[i].addAttribute("phonenumber", number); //$NON-NLS-1$
					persons[i].addAttribute("phonenumbervalid", "true"); //$NON-NLS-1$ //$NON-NLS-2$
					_participantsTable.getPersonSTable().getTableViewer().refresh(persons[i]);
				}
			}
		}
	}

	/**
	 * Quick-find picks go straight into the table, where beforePersonAdded can still refuse them
	 * when a caller is already listed; OK is enabled either way.
	 */
	@Override
	protected void doQuickFindSelection(Person me) {
		_participantsTable.addPerson(me, true);
		this.getButton(OK).setEnabled(true);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		SwtUtils.resizeAndSetImages(ImageCache.getImage(TelephonyUIPlugin.getDefault(), "images/icon.png"), newShell); //$NON-NLS-1$
	}

	/**
	 * Builds a two-column page: the left side holds the quick-find and new-contact groups, the
	 * right side holds the participants table, remove button, tip and the dialog's buttons. Every
	 * widget field is assigned here, so the listeners and enableAddCaller depend on this method
	 * running first.
	 */
	@Override
	protected Control createContents(Composite parent) {
		font = FontCache.getCachedFont("BOLD_FONT");

		ScrolledPage page = new ScrolledPage(parent);
		Composite pageBody = page.getBody();
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 2;
		pageBody.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		page.setLayoutData(gridData);

		Composite leftPanel = new Composite(pageBody, SWT.NONE);
		leftPanel.setLayout(new GridLayout(1, false));
		gridData = new GridData(GridData.FILL_BOTH);
		leftPanel.setLayoutData(gridData);

		Composite rightPanel = new Composite(pageBody, SWT.NONE);
		rightPanel.setLayout(new GridLayout(1, false));
		gridData = new GridData(GridData.FILL_BOTH);
		rightPanel.setLayoutData(gridData);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		Group quickFind = new Group(leftPanel, SWT.NONE);
		quickFind.setLayout(new GridLayout(1, false));
		gridData.widthHint = 300;
		quickFind.setLayoutData(gridData);

		final Label findLabel1 = new Label(quickFind, SWT.WRAP);
		findLabel1.setText(Messages.find_existing_contact);
		// Bold is skipped only when high contrast is on and the platform is Mac.
		if (!SwtUtils.usingHighContrast() || !OSUtils.isMac()) {
			findLabel1.setFont(font);
		}

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 400;
		findLabel1.setLayoutData(gridData);

		final Label findLabel2 = new Label(quickFind, SWT.WRAP);
		findLabel2.setText(Messages.find_existing_contact_txt);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 400;
		findLabel2.setLayoutData(gridData);

		// The cast holds because createQuickFindWidget above always returns a
		// CallerQuickFindWidget.
		_quickFindText = (CallerQuickFindWidget) createQuickFindWidget(quickFind);
		_quickFindText.setBackground(quickFind.getBackground());
		_quickFindText.setCheckForOffline(false);
		_quickFindText.setAllowExternal(true);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 400;
		_quickFindText.setLayoutData(gridData);

		// LAYOUT CREATE NEW CONTACT SECTION
		final Group createNew = new Group(leftPanel, SWT.NONE);
		createNew.setLayout(new GridLayout(1, false));
		createNew.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Label createNewLabel1 = new Label(createNew, SWT.WRAP);
		createNewLabel1.setText(Messages.create_new_contact);
		if (!SwtUtils.usingHighContrast() || !OSUtils.isMac()) {
			createNewLabel1.setFont(font);
		}
		createNewLabel1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Label createNewLabel2 = new Label(createNew, SWT.WRAP);
		createNewLabel2.setText(Messages.create_new_contact_txt2);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 400;
		createNewLabel2.setLayoutData(gridData);

		Composite nameGroup = new Composite(createNew, SWT.NONE);
		nameGroup.setLayout(new GridLayout(2, false));

		Label nameLabel = new Label(nameGroup, SWT.NONE);
		nameLabel.setText(Messages.name);
		nameLabel.setBackground(createNew.getBackground());

		_newName = new Text(nameGroup, SWT.BORDER);
		// gridData is the same instance already set on createNewLabel2. Changing widthHint here,
		// and again for the number field, changes the hint for every control that shares it, so it
		// ends at 100.
		gridData.widthHint = 200;
		_newName.setLayoutData(gridData);

		Composite phoneGroup = new Composite(createNew, SWT.NONE);
		phoneGroup.setLayout(new GridLayout(2, false));

		// DROP_DOWN leaves the combo editable, so a label can be typed as well as picked;
		// createIPerson replaces a blank label with the generic phone-number label.
		_newPhoneLbl = new Combo(phoneGroup, SWT.DROP_DOWN);
		String[] items = new String[] { Messages.office, Messages.mobile, Messages.home };
		_newPhoneLbl.setItems(items);
		_newPhoneLbl.select(0);

		_newPhoneNumber = new Text(phoneGroup, SWT.BORDER);
		gridData.widthHint = 100;
		_newPhoneNumber.setLayoutData(gridData);

		_saveToAddressBook = new Button(createNew, SWT.CHECK);
		if (TelephonyUIPlugin.isHidePhoneBook()) {
			_saveToAddressBook.setText(Messages.save_new_contact_info);
		} else {
			_saveToAddressBook.setText(Messages.save_to_st_phonebook);
		}
		// The initial state comes from the plugin; createWidgetPrefList links the box to the
		// managed "saveToPhoneBook" preference.
		_saveToAddressBook.setSelection(TelephonyUIPlugin.isSaveToPhoneBook());

		Composite addCompoiste = new Composite(createNew, SWT.NONE);
		addCompoiste.setLayout(new GridLayout(1, false));

		GridData d = new GridData();
		d.horizontalAlignment = GridData.END;
		addCompoiste.setLayoutData(d);

		_addContact = new Button(addCompoiste, SWT.PUSH);
		_addContact.setText(Messages.add_button_lbl);
		// Starts disabled until refreshAddButton sees enough input.
		_addContact.setEnabled(false);
		addCompoiste.setBackground(createNew.getBackground());

		// Handle addContact button action
		_addContact.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Repeats refreshAddButton's rule: saving needs both name and number, otherwise
				// only the number.
				if (_saveToAddressBook.getSelection()) {
					if ((_newName.getText().trim().equals("")) || (_newPhoneNumber.getText().trim().equals(""))) {
						return;
					}
				} else if (_newPhoneNumber.getText().trim().equals("")) {
					return;
				}

				// Validate phone number format
				if (!TelephonyCoreUtil.isPhoneNumber(_newPhoneNumber.getText().trim()) || TelephonyCoreUtil.isSipUri(_newPhoneNumber.getText().trim())) {
					// Construct invalid phone number message
					String invalidPhoneStr = _newPhoneNumber.getText().trim().replaceAll("&", "&&");
					// Reached when the text is not a phone number or is a SIP URI. Each "&" was
					// doubled so the warning shows it literally instead of treating it as a
					// mnemonic marker.
					MessageDialog.openWarning(null, Messages.invalid_number, NLS.bind(Messages.invalid_number_msg, invalidPhoneStr));
					return;
				}

				// Add the new person to the participants table
				setNewPerson(_newName.getText(), _newPhoneLbl.getText(), _newPhoneNumber.getText());
				// setNewPerson must run first, because createIPerson parses the string it leaves
				// in newPerson. With saving off, number "5551234" and label L, the string is
				// "5551234;L;5551234".
				_participantsTable.addPerson(createIPerson(newPerson), false);
				// Entry controls are locked because the table now holds the one allowed caller;
				// beforePersonRemoved or the remove button unlocks them again.
				enableAddCaller(false);
				newPerson = null;
				_newName.setText(""); //$NON-NLS-1$
				_newPhoneLbl.select(0);
				_newPhoneNumber.setText(""); //$NON-NLS-1$
				_addContact.setEnabled(false);
			}
		});

		// Name and label are needed only when saving, so they follow the box, and the add button
		// is rechecked under the changed rule.
		_saveToAddressBook.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshAddButton(_addContact);
				_newName.setEnabled(_saveToAddressBook.getSelection());
				_newPhoneLbl.setEnabled(_saveToAddressBook.getSelection());
			}
		});

		// Each key release rechecks the add button so it tracks the typed text.
		_newName.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// ignore
			}

			public void keyReleased(KeyEvent e) {
				refreshAddButton(_addContact);
			}
		});

		_newPhoneNumber.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// ignore
			}

			public void keyReleased(KeyEvent e) {
				refreshAddButton(_addContact);
			}
		});

		// layout Table section
		Label tableLabel = new Label(rightPanel, SWT.WRAP);
		tableLabel.setText(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.person_rule_label);
		gridData = new GridData();
		gridData.widthHint = 400;
		tableLabel.setLayoutData(gridData);

		// Created here, so createRemoveButton, which attaches listeners to this table, must come
		// after it.
		_participantsTable = new ParticipantsTable(rightPanel, SWT.NONE);

		gridData = new GridData();
		gridData.heightHint = 220;
		gridData.widthHint = 400;
		_participantsTable.setLayoutData(gridData);
		createRemoveButton(rightPanel); // Create remove button
		Label tabletextLabel = new Label(rightPanel, SWT.WRAP);
		tabletextLabel.setText(com.ibm.collaboration.realtime.telephony.sti.strings.Messages.person_rule_tip);
		gridData = new GridData();
		gridData.widthHint = 400;
		tabletextLabel.setLayoutData(gridData);

		Composite buttonCompoiste = new Composite(rightPanel, SWT.NONE);
		buttonCompoiste.setLayout(new GridLayout(0, true));

		d = new GridData();
		d.horizontalAlignment = GridData.END;
		buttonCompoiste.setLayoutData(d);

		// JFace's createButton adds one column to the parent's GridLayout for each button, which
		// is why the layout starts with zero columns.
		createButtonsForButtonBar(buttonCompoiste);

		// Each button's width hint grows by 30 pixels; the cast assumes every child carries
		// GridData.
		Control[] allButtonsOriginal = buttonCompoiste.getChildren();

		for (int i = 0; i < allButtonsOriginal.length; i++) {
			boolean isGrid = (allButtonsOriginal[i].getLayoutData() instanceof GridData);
			((GridData) allButtonsOriginal[i].getLayoutData()).widthHint = ((GridData) allButtonsOriginal[i].getLayoutData()).widthHint + 30;
		}
		_participantsTable.getPersonSTable().getTableViewer().getTable().getColumn(0).setWidth(38);
		_participantsTable.addPLListener(this);
		// Lets the managed preference store decide whether the save box can be changed.
		TelephonyUIPlugin.getDefault().getManagedPreferenceStore().setEditable(createWidgetPrefList());
		return page;
	}

	/**
	 * With the save box unticked, the number also serves as the name, so the new person is shown
	 * by its number and okPressed uses that number as the caller ID.
	 */
	public void setNewPerson(String name, String label, String number) {
		/*
		 * The string has the format "name;label;number", where label is the label of the phone number.
		 */
		if (!_saveToAddressBook.getSelection()) {
			name = number;
		}
		newPerson = name + ";" + label + ";" + number; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Relies on _participantsTable already existing.
	 */
	private void createRemoveButton(Composite rightPanel) {
		_removeSelectedButton = new Button(rightPanel, SWT.NONE);
		_removeSelectedButton.setEnabled(false);
		_removeSelectedButton.setText(Messages.remove_selected);

		// Handle removeSelectedButton button action
		_removeSelectedButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				TableItem[] elements = _participantsTable.getPersonSTable().getTableViewer().getTable().getSelection();
				// Collects each selected row's data object, which is what removeParticipants
				// takes.
				List<Object> toBeRemoved = new ArrayList<Object>(elements.length);
				for (int i = 0; i < elements.length; i++) {
					toBeRemoved.add(elements[i].getData());
				}
				// The follow-up updates happen only when removeParticipants returns 32. When the
				// table ends up empty, OK is disabled and the entry controls are unlocked.
				if (_participantsTable.removeParticipants(toBeRemoved, true) == 32) {
					if (_participantsTable.getParticipants().length == 0) {
						_removeSelectedButton.setEnabled(false);
					} else {
						_removeSelectedButton.setEnabled(true);
					}

					if (_participantsTable.isEmpty()) {
						getButton(OK).setEnabled(false);
						enableAddCaller(true);
					} else {
						getButton(OK).setEnabled(true);
					}
				}
			}
		});

		// The remove button follows whether any rows are selected, and OK follows whether the
		// table holds anyone.
		_participantsTable.getPersonSTable().getTableViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				_removeSelectedButton.setEnabled(selection.size() > 0);
				if (!_participantsTable.isEmpty()) {
					getButton(OK).setEnabled(true);
				} else {
					getButton(OK).setEnabled(false);
				}
			}
		});

		_participantsTable.addListener(this);
	}

	/**
	 * With saving off, a non-empty trimmed number is enough; otherwise both name and number must
	 * be non-empty. Example: saving off, blank name and number " 12 " enables the button; saving
	 * on with the same input disables it.
	 */
	private void refreshAddButton(Button addButton) {
		if (addButton == null) {
			return;
		}

		if (!_saveToAddressBook.getSelection() && (_newPhoneNumber.getText().trim().length() > 0)) {
			// if not saved to address book, only check phone number
			addButton.setEnabled(true);
		} else {
			if ((_newName.getText().trim().length() > 0) && (_newPhoneNumber.getText().trim().length() > 0)) {
				addButton.setEnabled(true);
			} else {
				addButton.setEnabled(false);
			}
		}
	}

	/**
	 * Reads the first participant, so it relies on OK being disabled while the table is empty; an
	 * empty table would throw here. A person built from an unsaved number carries EXTERNAL_NUMBER
	 * and yields its display name, e.g. "5551234". Anyone else yields "pid:" plus the id.
	 */
	@Override
	protected void okPressed() {

		Person[] remainingPersons = _participantsTable.getParticipants();
		Person remainingPerson = remainingPersons[0];

		if (remainingPerson.getDirectoryInfo() != null && remainingPerson.getDirectoryInfo().get(EXTERNAL_NUMBER) != null) {
			callerID = remainingPerson.getDisplayName();
		} else {
			callerID = "pid:" + remainingPerson.getId(); //$NON-NLS-1$
		}

		// store the selected caller ID
		TelephonyUIPlugin.getDefault().getPluginPreferences().setValue("temp_pref_callerID", callerID); //$NON-NLS-1$
		// Called directly because close-on-OK was turned off in the constructor.
		close();

	}

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
	}

	/**
	 * Allows the add only while the table is empty, so at most one caller is ever listed. Entry
	 * controls are locked even when the add is refused, since a person is then already present.
	 */
	public void beforePersonAdded(ParticipantsTableEvent event) {
		event.doit = (_participantsTable.getParticipants().length < 1) ? true : false;
		enableAddCaller(false);
	}

	/**
	 * Unlocks the entry controls, since removing the caller frees the single slot.
	 */
	public void beforePersonRemoved(ParticipantsTableEvent event) {
		enableAddCaller(true);
	}

	/**
	 * Splits "name;label;number" at its first two semicolons, so name and label must not contain
	 * ";" while the number may. Reuses an address-book contact whose name has stored numbers,
	 * otherwise creates a new external-number person, then records the number in both number
	 * tables.
	 */
	public Person createIPerson(String s) {
		ContactStorage contactStorage = new ContactStorage();
		int index = s.indexOf(';');

		// Retrieve person name, phone label, and phone number from the input
		// string
		String name = s.substring(0, index);

		// Create a new Person
		PeopleServiceInternal peopleService = PeopleUtil.getPeopleService();
		PersonInternal currentUser = null;

		// If the person exists in the address book, retrieve data from there
		if ((contactStorage.getPhoneNumbers(name) != null) && !(contactStorage.getPhoneNumbers(name).isEmpty())) {
			currentUser = contactStorage.convertContactToPerson(name);
		}

		// If the person is not in the address book, create a new Person
		if (currentUser == null) {
			currentUser = peopleService.getPerson(TelephonyCoreUtil.createExternalNumberContactId(), CommunityUtil.getDefaultCommunityId(), true);
			currentUser.setDisplayName(name); // use name as display name
		}

		// getTelephone checks this flag when choosing where to read numbers from.
		currentUser.setIsTelephoneNumber(true);

		// seperate phone label and phone number
		String rest = s.substring(index + 1);
		index = rest.indexOf(';');

		PhoneNumber number = new PhoneNumber();
		// The label is the text between the two semicolons; the number is everything after the
		// second one and is not trimmed until it becomes the display value.
		number.setLabel(rest.substring(0, index));
		if (number.getLabel().trim().equals("")) {
			number.setLabel(Messages.phone_number);
		}
		number.setValue(rest.substring(index + 1));

		// add phone number into store
		if (_saveToAddressBook.getSelection()) {
			contactStorage.addPhoneNumber(currentUser, number);
		}

		// Update the new created user with the phone label and phone number information
		EndpointDescriptor offlineMenuItem = CallFactory.getInstance().createEndpointDescriptor();
		offlineMenuItem.setIsTelephone(true);
		offlineMenuItem.setLabel(number.getLabel());
		offlineMenuItem.setDisplayValue(number.getValue().trim());

		// Keeps only the latest number for each display name.
		offlineUsersNumbers.put(currentUser.getDisplayName(), EndpointManager.getEndpointMenuText(offlineMenuItem));

		// Appends to any earlier list, so ["x"] becomes ["x", new text]; existing entries are
		// trimmed on the way.
		if (offlineUsersAllNumbersList.get(currentUser.getDisplayName()) != null) {
			String[] userPhoneNumberStrs = offlineUsersAllNumbersList.get(currentUser.getDisplayName());

			List<String> numbers = new ArrayList<String>();

			for (int j = 0; j < userPhoneNumberStrs.length; j++) {
				numbers.add(userPhoneNumberStrs[j].trim());
			}

			numbers.add(EndpointManager.getEndpointMenuText(offlineMenuItem));
			offlineUsersAllNumbersList.put(currentUser.getDisplayName(), numbers.toArray(new String[numbers.size()]));
		} else {
			offlineUsersAllNumbersList.put(currentUser.getDisplayName(), new String[] { EndpointManager.getEndpointMenuText(offlineMenuItem) });
		}

		// Directory info is created only when it is missing, so a reused contact keeps its own
		// info and never gets EXTERNAL_NUMBER, while an unsaved new number does.
		if (currentUser.getDirectoryInfo() == null) {
			DirectoryInfo dirInfo = new DirectoryInfoImpl();
			dirInfo.put("Name", name); //$NON-NLS-1$
			if (!_saveToAddressBook.getSelection()) {
				dirInfo.put(EXTERNAL_NUMBER, name);
			}
			currentUser.setDirectoryInfo(dirInfo);
		}
		return currentUser;
	}

	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Returns display strings for the person's numbers. It tries, in order, the tables filled by
	 * createIPerson, then directory info or the address book, then the contact id for telephone
	 * entries. The computed list is stored in offlineUsersAllNumbersList, and an empty result
	 * becomes one prompt entry. The casts require a PersonInternal.
	 */
	private String[] getTelephone(Person person) {
		List<String> list = new ArrayList<String>();

		if (person != null) {

			// Cached lists are used only for names that createIPerson put into
			// offlineUsersNumbers.
			if (offlineUsersNumbers.containsKey(person.getDisplayName())) {
				String[] userPhoneNumberStrs = offlineUsersAllNumbersList.get(person.getDisplayName());

				if ((userPhoneNumberStrs != null) && (userPhoneNumberStrs.length > 0)) {
					return userPhoneNumberStrs;
				}

				String str = offlineUsersNumbers.get(person.getDisplayName());

				if (str != null) {
					list.add(str.trim());

					return list.toArray(new String[list.size()]);
				}

			}

			// Directory person: a single "Telephone" value wins; without it, every stored number
			// for the display name is listed.
			if (!((PersonInternal) person).isTelephoneNumber() && person.getDirectoryInfo() != null) { // Get phone number from the directory info
				String str = (String) person.getDirectoryInfo().get("Telephone"); //$NON-NLS-1$
				if (str != null) {
					list.add(str.trim());
				} else {
					ContactStorage storage = new ContactStorage();
					// fall back to all phone numbers
					List<PhoneNumber> numberNodes = storage.getPhoneNumbers(person.getDisplayName());
					if ((numberNodes == null) || (numberNodes.size() < 1)) {
						// no stored phone numbers
					} else {
						for (int i = 0; i < numberNodes.size(); i++) {
							EndpointDescriptor endPoint = CallFactory.getInstance().createEndpointDescriptor();
							endPoint.setIsTelephone(true);
							endPoint.setLabel(numberNodes.get(i).getLabel());
							endPoint.setDisplayValue(numberNodes.get(i).getValue().trim());
							list.add(EndpointManager.getEndpointMenuText(endPoint));
						}
					}
				}
			} else if (person.getDirectoryInfo() != null) {
				// check stored phone numbers
				String dUser = (String) person.getDirectoryInfo().get("Telephone"); //$NON-NLS-1$
				// "Telephone" may hold several numbers joined by "/", so "555-1/555-2" gives
				// "555-1" and "555-2". Each token is replaced by its stored matches, or kept as
				// raw text when none match.
				if (dUser != null) {
					StringTokenizer st = new StringTokenizer(dUser, "/"); //$NON-NLS-1$
					ContactStorage storage = new ContactStorage();
					while (st.hasMoreTokens()) {
						EndpointDescriptor endPoint = CallFactory.getInstance().createEndpointDescriptor();
						endPoint.setIsTelephone(true);
						String endPointVal = st.nextToken();
						List<PhoneNumber> matchingNumbers = storage.getAllMatchingPhoneNumbers(person.getDisplayName(), endPointVal, true);
						if ((matchingNumbers == null) || (matchingNumbers.size() < 1)) {
							// fall back
							list.add(endPointVal.trim());
						} else {
							for (int i = 0; i < matchingNumbers.size(); i++) {
								endPoint.setLabel(matchingNumbers.get(i).getLabel());
								endPoint.setDisplayValue(matchingNumbers.get(i).getValue().trim());
								list.add(EndpointManager.getEndpointMenuText(endPoint));
							}
						}
					}
				}
			} else {
				// look over the address book for possible matches
				ContactStorage storage = new ContactStorage();
				// No directory info: lists every stored number under the display name.
				List<PhoneNumber> numberNodes = storage.getPhoneNumbers(person.getDisplayName());
				if ((numberNodes == null) || (numberNodes.size() < 1)) {
					// no stored phone numbers
				} else {
					for (int i = 0; i < numberNodes.size(); i++) {
						EndpointDescriptor endPoint = CallFactory.getInstance().createEndpointDescriptor();
						endPoint.setIsTelephone(true);
						endPoint.setLabel(numberNodes.get(i).getLabel());
						endPoint.setDisplayValue(numberNodes.get(i).getValue().trim());
						list.add(EndpointManager.getEndpointMenuText(endPoint));
					}
				}
			}

			// Last resort for a telephone entry with nothing found: its contact id.
			if ((list.size() == 0) && ((PersonInternal) person).isTelephoneNumber()) {
				list.add(person.getContactId().trim());
			}

			// Written even when empty, replacing any numbers createIPerson appended for this name.
			offlineUsersAllNumbersList.put(person.getDisplayName(), list.toArray(new String[list.size()]));
		}

		// Also reached when person is null.
		if (list.size() == 0) {
			return new String[] { Messages.click_enter_num };
		}

		return list.toArray(new String[list.size()]);

	}

	/**
	 * Name and label stay disabled while the save box is unticked, even when value is true,
	 * because they are used only when saving. When value is true, the final refresh corrects the
	 * unconditional setEnabled on the add button.
	 */
	protected void enableAddCaller(boolean value) {
		_quickFindText.setEnabled(value);
		_saveToAddressBook.setEnabled(value);
		_newName.setEnabled(value && _saveToAddressBook.getSelection());
		_newPhoneLbl.setEnabled(value && _saveToAddressBook.getSelection());
		_newPhoneNumber.setEnabled(value);
		_addContact.setEnabled(value);
		if (value) {
			refreshAddButton(_addContact);
		}
	}

	/**
	 * Pairs the save box with the "saveToPhoneBook" key for the managed preference store.
	 */
	private List<UIPreferencePair> createWidgetPrefList() {
		List<UIPreferencePair> list = new ArrayList<UIPreferencePair>();
		list.add(new UIPreferencePair(_saveToAddressBook, "saveToPhoneBook"));
		return list;
	}

}
