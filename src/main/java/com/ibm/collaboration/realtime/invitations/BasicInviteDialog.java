/*
 * Builds a dialog for choosing invitees. createDialogArea stacks the quick find, the participants
 * table and the topic field. People arrive through setPersons and the quick find, and the table
 * calls beforePersonAdded before each one; that method vetoes with getParticipantRejectionReason
 * and shows the reason. Most setters only store values that are read when the shell, area or
 * buttons are built, so they must run before open; setPersons and setText also update a live
 * dialog. OK copies the table into _participants so getParticipants still answers after the
 * widgets are gone.
 */
package com.ibm.collaboration.realtime.invitations;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.invitations.strings.Messages;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTable;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTableEvent;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTableListener;
import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The base of the client's invite dialogs: the people invited (a participants table), the
 * community they come from, the topic and the inviter, and the quick find that adds people. A
 * subclass may lay the dialog out itself and decide who may be invited.
 */
public abstract class BasicInviteDialog extends Dialog implements ParticipantsTableListener {
	/**
	 * Null until createDialogArea runs; methods that touch it check for null and for disposal.
	 */
	protected ParticipantsTable _participantsTable;
	protected String _topic;

	private Community _community;
	/**
	 * When true, an invitee must be in the dialog's community; external people are exempt.
	 */
	private boolean _checkOneCommunityOnly;
	/**
	 * When false, OK records the invitees and the OK code but leaves the shell open.
	 */
	private boolean _closeOnOk = true;
	private boolean _topicEditable = true;
	private boolean _allowExternal;
	private boolean _checkForOffline = true;
	private Image _image;
	private String _topicInitialText;
	private int _mode;
	private String _inviterName;
	private String _text;
	private String _okButtonText = IDialogConstants.OK_LABEL;
	/**
	 * People to preload, kept so a table built later still receives them.
	 */
	private Person[] _persons;
	/**
	 * The last snapshot of the table; it starts empty rather than null.
	 */
	private Person[] _participants = new Person[0];

	protected BasicInviteDialog(Shell parent, Community community) {
		super(parent);
		_community = community;
		// RESIZE lets the user grow the dialog; the FILL_BOTH table takes the added space.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public ParticipantsTable getParticipantsTable() {
		return _participantsTable;
	}

	/** The quick find of the dialog: by default one that adds the people and groups found. */
	protected InviteDialogQuickFindWidget createQuickFindWidget(Composite parent) {
		InviteDialogQuickFindWidget widget = new InviteDialogQuickFindWidget(parent, SWT.NONE, null, this);
		// The quick find gets the external and offline rules as they stand now, so those setters
		// must run before the area is built.
		widget.setAllowExternal(_allowExternal);
		widget.setCheckForOffline(_checkForOffline);
		return widget;
	}

	/** The quick find above the table of invitees, and the topic below it. */
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		createQuickFindWidget(area).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		_participantsTable = new ParticipantsTable(area, SWT.NONE);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		// Starting size hints in pixels; the grid fill grows the table with the shell.
		tableData.heightHint = 150;
		tableData.widthHint = 300;
		_participantsTable.setLayoutData(tableData);
		// Registered before the preload, so the dialog is already listening when those people go
		// in.
		_participantsTable.addListener(this);
		_participantsTable.addPersons(_persons);
		final Text topic = new Text(area, SWT.BORDER);
		topic.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		topic.setText(_topicInitialText == null ? "" : _topicInitialText); //$NON-NLS-1$
		topic.setEditable(_topicEditable);
		// Keeps _topic in step with each edit, so the text stays readable after the widget is
		// disposed.
		topic.addModifyListener(e -> _topic = topic.getText());
		return area;
	}

	/** A person chosen in the quick find joins the invitees. */
	protected void doQuickFindSelection(Person person) {
		// Before the area exists there is no table, and the person is dropped.
		if (_participantsTable != null) {
			_participantsTable.addPerson(person, true);
		}
	}

	/** The people the dialog starts with. */
	public void setPersons(Person[] persons) {
		_persons = persons;
		// A live table gets the people at once; otherwise they wait in _persons for
		// createDialogArea.
		if (_participantsTable != null && !_participantsTable.isDisposed()) {
			_participantsTable.addPersons(persons);
		}
	}

	/** The invitees: those in the table, or those it held when OK closed the dialog. */
	public Person[] getParticipants() {
		if (_participantsTable != null && !_participantsTable.isDisposed()) {
			_participants = _participantsTable.getParticipants();
		}
		return _participants;
	}

	/** Whether the person may join the invitees: of the dialog's community, online, and external only when allowed. */
	protected Response addParticipant(Person person) {
		return new Response(getParticipantRejectionReason(person).length() == 0);
	}

	/** Why the person may not join the invitees; empty when the person may. */
	protected String getParticipantRejectionReason(Person person) {
		// The first failing check gives the reason. Example: with the one-community check on, an
		// offline person from another community is reported as from the other community, not as
		// offline. That check needs a dialog community.
		if (_checkOneCommunityOnly && _community != null && !person.isExternal() && !_community.getId().equals(person.getCommunityId())) {
			return NLS.bind(Messages.participant_other_community, person.getDisplayName());
		}
		if (!_allowExternal && person.isExternal()) {
			return NLS.bind(Messages.participant_external, person.getDisplayName());
		}
		if (_checkForOffline && person.getStatus() == Person.STATUS_OFFLINE) {
			return NLS.bind(Messages.participant_offline, person.getDisplayName());
		}
		return ""; //$NON-NLS-1$
	}

	/** A person refused is not added, and the user is told why. */
	public void beforePersonAdded(ParticipantsTableEvent event) {
		Person p = event.person;
		// The response's state becomes the table's doit flag; false stops the addition.
		event.doit = addParticipant(p).state;
		// The reason is computed again only to show it, and only while the shell is open, so a
		// refusal without an open shell is silent.
		if (!event.doit && getShell() != null && !getShell().isDisposed()) {
			String reason = getParticipantRejectionReason(p);
			if (reason != null && reason.length() > 0) {
				MessageDialog.openInformation(getShell(), getShell().getText(), reason);
			}
		}
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (_text != null) {
			shell.setText(_text);
		}
		if (_image != null) {
			shell.setImage(_image);
		}
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, _okButtonText, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	protected void okPressed() {
		// Takes the snapshot before super.okPressed closes the shell and disposes the table.
		getParticipants();
		if (_closeOnOk) {
			super.okPressed();
		} else {
			// Sets the OK code without closing; the shell stays open.
			setReturnCode(OK);
		}
	}

	public Community getCommunity() {
		return _community;
	}

	public void setCommunity(Community community) {
		_community = community;
	}

	public void setCheckOneCommunityOnly(boolean check) {
		_checkOneCommunityOnly = check;
	}

	public void setCloseOnOk(boolean close) {
		_closeOnOk = close;
	}

	/** Lets the user edit the topic, or not. */
	public void EnableTopicTextArea(boolean enable) {
		_topicEditable = enable;
	}

	public void setAllowExternal(boolean allow) {
		_allowExternal = allow;
	}

	public void setCheckForOffline(boolean check) {
		_checkForOffline = check;
	}

	public void setImage(Image image) {
		_image = image;
	}

	public void setTopicInitialText(String text) {
		_topicInitialText = text;
		// Also seeds _topic, so it holds this text even if the field is never edited.
		_topic = text;
	}

	/** What the invitation is for (set by the subclass; the dialog keeps it). */
	public void setMode(int mode) {
		_mode = mode;
	}

	public void setInviterName(String name) {
		_inviterName = name;
	}

	public void setText(String text) {
		_text = text;
		// An open shell is retitled now; otherwise configureShell applies the title when the shell
		// is made.
		if (getShell() != null && !getShell().isDisposed() && text != null) {
			getShell().setText(text);
		}
	}

	public void setOkButtonText(String text) {
		_okButtonText = text;
	}
}
