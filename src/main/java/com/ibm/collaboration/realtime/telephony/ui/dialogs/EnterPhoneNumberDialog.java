/*
 * Input dialog that asks for a number to call a person who has no phone number. It checks the text
 * as it is typed and starts an audio call with the accepted value.
 */
package com.ibm.collaboration.realtime.telephony.ui.dialogs;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the number to call someone who has no phone number, and calls it.
 */
public class EnterPhoneNumberDialog extends InputDialog {
	public EnterPhoneNumberDialog(Shell parent, Person person) {
		super(parent, Messages.enter_number_to_use,
				NLS.bind(Messages.cannot_be_reached_no_phone_number, person == null ? "" : person.getDisplayName()), //$NON-NLS-1$
				"", new IInputValidator() { //$NON-NLS-1$
					public String isValid(String text) {
						// Returning null marks the text as valid. While the text is invalid, the
						// format hint is shown and InputDialog keeps OK disabled.
						return TelephonyUtil.isPhoneNumber(text) ? null : TelephonyUtil.getFormatNumberMessage();
					}
				});
	}

	protected void okPressed() {
		// super.okPressed stores the typed value and closes the dialog, so getValue returns it
		// here.
		super.okPressed();
		TelephonyUtil.startAudioCall(getValue());
	}
}
