/*
 * Quick-find widget for the caller lookup dialog that changes what happens when a person is
 * picked. The person is handed to the dialog first, and then the number the search matched, when
 * there is one, is selected for that person.
 */
package com.ibm.collaboration.realtime.telephony.sti.preferences;

import com.ibm.collaboration.realtime.invitations.InviteDialogQuickFindWidget;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;

import org.eclipse.swt.widgets.Composite;

/**
 * The quick find of the caller lookup dialog: a person found becomes a caller of the rule, with the
 * number the person matched on preselected.
 */
public class CallerQuickFindWidget extends InviteDialogQuickFindWidget {
	private final CallerLookupDialog _dialog;

	public CallerQuickFindWidget(Composite parent, int style, String startingText, CallerLookupDialog dialog) {
		super(parent, style, startingText, dialog);
		_dialog = dialog;
	}

	@Override
	protected void handleQuickFindPersonAdd(Person person) {
		_dialog.doQuickFindSelection(person);
		// The person must be a PersonInternal; the instanceof test skips a missing or non-text
		// matchingPhoneNumber value.
		Object number = ((PersonInternal) person).getData("matchingPhoneNumber"); //$NON-NLS-1$
		if (number instanceof String) {
			_dialog.selectNumberForPerson(person, (String) number);
		}
	}
}
