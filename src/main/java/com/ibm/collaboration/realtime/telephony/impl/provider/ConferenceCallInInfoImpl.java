/*
 * Builds a conference's call-in text from the numbers and passcode held by the settings object it
 * wraps, and keeps that text in the inherited text field. generateCallInText reads four values
 * from the settings, formats each usable one through a localized message template, and stores the
 * joined lines only when at least one line was produced.
 */
package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceCallInInfo;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;

import org.eclipse.osgi.util.NLS;

/**
 * Class implementing the Conference call-in information for a meeting service.
 */

public class ConferenceCallInInfoImpl extends CallInInfoImpl implements ConferenceCallInInfo {

	private final ConferenceSettingsInternal _conferenceSettings;

	ConferenceCallInInfoImpl(ConferenceSettingsInternal cs) {
		super();

		// A null settings object is rejected through ExceptionThrower, since generateCallInText
		// dereferences it on every call.
		if (cs == null)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

		_conferenceSettings = cs;
	}

	/**
	 * Fill in the call-in text fields using conf object attributes.
	 *
	 * @param override if true, always generate the call-in text.
	 */
	public boolean generateCallInText(boolean override) {
		// if text is already generated and no override, skip it.
		if (!override && (getText() != null && getText().trim().length() > 0))
			return false;

		boolean result = false;
		StringBuilder sbuffer = new StringBuilder();

		String auxStr = _conferenceSettings.getCallInNumberAux();
		String tollStr = _conferenceSettings.getCallInNumberToll();
		String tollFreeStr = _conferenceSettings.getCallInNumberTollFree();
		String passcodeStr = _conferenceSettings.getPasscode();
		// A value counts only when it is non-null, non-empty and not the literal string "null";
		// lines come out in the fixed order toll-free, toll, alternate, passcode, each ending in a
		// newline.
		if (tollFreeStr != null && tollFreeStr.length() > 0 && !"null".equals(tollFreeStr)) { //$NON-NLS-1$
			sbuffer.append(NLS.bind(Messages.toll_free_num, tollFreeStr)).append("\n"); //$NON-NLS-1$ 
		}
		if (tollStr != null && tollStr.length() > 0 && !"null".equals(tollStr)) { //$NON-NLS-1$
			sbuffer.append(NLS.bind(Messages.toll_num, tollStr)).append("\n"); //$NON-NLS-1$
		}
		if (auxStr != null && auxStr.length() > 0 && !"null".equals(auxStr)) { //$NON-NLS-1$
			sbuffer.append(NLS.bind(Messages.alternate_num, auxStr)).append("\n"); //$NON-NLS-1$
		}
		if (passcodeStr != null && passcodeStr.length() > 0 && !"null".equals(passcodeStr)) { //$NON-NLS-1$
			sbuffer.append(NLS.bind(Messages.passcode_num, passcodeStr)).append("\n"); //$NON-NLS-1$
		}
		// If no value qualifies, the existing text is left untouched and false is returned, even
		// when override is true; for example, settings holding only a passcode of 1234 yield one
		// passcode line and true.
		if (sbuffer.length() > 0) {
			setText(sbuffer.toString());
			result = true;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceCallInInfo#getConferenceSettings()
	 */
	public ConferenceSettings getConferenceSettings() {
		return _conferenceSettings;
	}
}
