/*
 * Filters and handles what a quick find box offers to an invite dialog. isAllowable decides which
 * results are offered. handleSelection sends a chosen person, or every member of a chosen group,
 * to the dialog's participants table and then empties the box. Both filter flags can be changed at
 * any time.
 */
package com.ibm.collaboration.realtime.invitations;

import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget;

import org.eclipse.swt.widgets.Composite;

/**
 * The quick find of an invite dialog: a person or group found is added to the dialog's
 * invitees.
 */
public class InviteDialogQuickFindWidget extends QuickFindWidget {
	private final BasicInviteDialog _inviteDialog;
	private boolean _allowExternal;
	/**
	 * True by default, so offline people are left out until setCheckForOffline(false) is called.
	 */
	private boolean _checkForOffline = true;

	public InviteDialogQuickFindWidget(Composite parent, int style, String startingText, BasicInviteDialog dialog) {
		super(parent, style);
		_inviteDialog = dialog;
		if (startingText != null) {
			// A null starting text leaves the box as the superclass built it.
			getTextControl().setText(startingText);
		}
	}

	public void clear() {
		getTextControl().setText(""); //$NON-NLS-1$
	}

	public void setAllowExternal(boolean allow) {
		_allowExternal = allow;
	}

	public void setCheckForOffline(boolean check) {
		_checkForOffline = check;
	}

	/** People and groups are offered; offline people only when they are not checked, external ones when allowed. */
	public boolean isAllowable(QuickFindResult result) {
		Object data = result.getData();
		if (data instanceof Person) {
			Person p = (Person) data;
			// With the defaults (external not allowed, offline checked), a person passes only when
			// internal and not STATUS_OFFLINE; data that is neither Person nor Group is refused
			// below.
			return (_allowExternal || !p.isExternal()) && (!_checkForOffline || p.getStatus() != Person.STATUS_OFFLINE);
		}
		return data instanceof Group;
	}

	public boolean handleSelection(QuickFindResult result) {
		if (result.getData() instanceof Person) {
			handleQuickFindPersonAdd((Person) result.getData());
			// The box is emptied only after the add, so the next search starts blank.
			clear();
			return STATUS_HANDLED;
		}
		if (result.getData() instanceof Group) {
			handleQuickFindGroupAdd((Group) result.getData());
			clear();
			return STATUS_HANDLED;
		}
		return STATUS_UNHANDLED;
	}

	protected void handleQuickFindPersonAdd(Person person) {
		// True makes the table reveal the new row; a person already listed is skipped by the table
		// itself.
		_inviteDialog.getParticipantsTable().addPerson(person, true);
	}

	protected void handleQuickFindGroupAdd(Group group) {
		// Members are added without revealing rows; null members and people already listed are
		// dropped by addPersons.
		_inviteDialog.getParticipantsTable().addPersons(group.getPersons());
	}
}
