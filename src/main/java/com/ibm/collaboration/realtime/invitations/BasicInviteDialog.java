package com.ibm.collaboration.realtime.invitations;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTable;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTableEvent;
import com.ibm.collaboration.realtime.invitations.widgets.ParticipantsTableListener;
import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The base of the client's invite dialogs: the people invited (a participants table the
 * subclass creates), the community they come from, the topic and the inviter, and the quick
 * find the subclass supplies.
 */
public abstract class BasicInviteDialog extends Dialog implements ParticipantsTableListener {
	protected ParticipantsTable _participantsTable;
	protected String _topic;

	private Community _community;
	private boolean _checkOneCommunityOnly;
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

	protected BasicInviteDialog(Shell parent, Community community) {
		super(parent);
		_community = community;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	public ParticipantsTable getParticipantsTable() {
		return _participantsTable;
	}

	/** The quick find of the dialog. */
	protected abstract InviteDialogQuickFindWidget createQuickFindWidget(Composite parent);

	/** A person chosen in the quick find joins the invitees. */
	protected void doQuickFindSelection(Person person) {
		if (_participantsTable != null) {
			_participantsTable.addPerson(person, true);
		}
	}

	public void beforePersonAdded(ParticipantsTableEvent event) {
		Person p = event.person;
		if (_checkOneCommunityOnly && _community != null && !p.isExternal() && !_community.getId().equals(p.getCommunityId())) {
			event.doit = false;
		} else if (!_allowExternal && p.isExternal()) {
			event.doit = false;
		} else if (_checkForOffline && p.getStatus() == Person.STATUS_OFFLINE) {
			event.doit = false;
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
		if (_closeOnOk) {
			super.okPressed();
		} else {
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
		if (getShell() != null && !getShell().isDisposed() && text != null) {
			getShell().setText(text);
		}
	}

	public void setOkButtonText(String text) {
		_okButtonText = text;
	}
}
