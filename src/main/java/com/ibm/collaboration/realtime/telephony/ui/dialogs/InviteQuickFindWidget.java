package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.invitations.BasicInviteDialog;
import com.ibm.collaboration.realtime.invitations.InviteDialogQuickFindWidget;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.quickfind.QuickFindFilter;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget;
import com.ibm.collaboration.realtime.telephony.ui.quickfind.QuickFindCallNumResult;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/**
 * Extended Quick Find widget for inviting more people to a conference.
 */
@SuppressWarnings("boxing")
public class InviteQuickFindWidget extends InviteDialogQuickFindWidget implements QuickFindFilter {

	BasicInviteDialog	_dialog	= null;
	String				_msg;

	/**
	 * Constructor for InviteQuickFindWidget.
	 * @param parent Composite
	 * @param style int
	 * @param startingText String
	 * @param inviteDialog BasicInviteDialog
	 * @param msg String
	 */
	public InviteQuickFindWidget(Composite parent, int style, String startingText, BasicInviteDialog inviteDialog, String msg) {
		super(parent, style, startingText, inviteDialog);
		_dialog = inviteDialog;
		_msg = msg;
		// Registers this widget as its own result filter, so isAllowable below decides which quick
		// find results may be offered.
		filter = this;
	}

	/**
	 * @see com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget#handleSelection(com.ibm.collaboration.realtime.quickfind.QuickFindResult)
	 */
	@Override
	public boolean handleSelection(QuickFindResult result) {
		if (result.getData() instanceof Person) {
			PersonInternal person = (PersonInternal) result.getData();
			handleQuickFindPersonAdd(person); // adds person to list.
			// The phone number a person matched on is stored under "matchingPhoneNumber"; when
			// present and not blank it is preselected for that person in the dialog, which is
			// assumed here to be a TelephonyInviteDialog.
			if (person.getData("matchingPhoneNumber") != null) {
				String number = (String) person.getData("matchingPhoneNumber");
				if (!number.trim().equals("")) {
					((TelephonyInviteDialog) _dialog).selectNumberForPerson(person, number);
				}
			}
			// Person and group selections clear the search text and report the result as handled.
			clear();
			return QuickFindWidget.STATUS_HANDLED;
		} else if (result.getData() instanceof Group) {
			handleQuickFindGroupAdd((Group) result.getData());
			clear();
			return QuickFindWidget.STATUS_HANDLED;
		} else if (result.getData() instanceof ArrayList) {
			// Only the first person of a list result is added, and the method still returns
			// STATUS_UNHANDLED, so the text is not cleared. An empty list throws
			// IndexOutOfBoundsException.
			Person person = ((ArrayList<Person>) result.getData()).get(0);
			_dialog.getParticipantsTable().addPerson(person, true);
		} else if (result instanceof QuickFindCallNumResult) {
			// "Call <number>": the number typed is invited, as the dialog's Add invites a number without a name
			String number = result.getSearchString();
			_dialog.getParticipantsTable().addPerson(((TelephonyInviteDialog) _dialog).createIPerson(number + ";;" + number), false); //$NON-NLS-1$
			clear();
			return QuickFindWidget.STATUS_HANDLED;
		}
		return QuickFindWidget.STATUS_UNHANDLED;
	}

	/**
	 * @see com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget#isAllowable(com.ibm.collaboration.realtime.quickfind.QuickFindResult)
	 */
	@Override
	public boolean isAllowable(QuickFindResult result) {
		Object data = result.getData();
		// People, groups and the entry calling the number typed are always accepted; anything
		// else, including null data, is left to the parent's rule.
		if (data != null && ((data instanceof Person) || (data instanceof Group)) || result instanceof QuickFindCallNumResult) {
			return true;
		}
		return super.isAllowable(result);
	}

	/**
	 * handles the person add 
	 * @param person
	 */
	@Override
	protected void handleQuickFindPersonAdd(Person person) {
		super.handleQuickFindPersonAdd(person);
		// Focus moves to the participants table so the newly added person is visible there.
		_dialog.getParticipantsTable().setFocus();
	}

	public String getQuickTextMsg() {
		// Never returns null; a missing message becomes an empty string.
		if (_msg == null) {
			return "";
		}
		return _msg;
	}

}
