package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidConfigurationException;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManagerInternal;

import java.util.Random;

import org.eclipse.osgi.util.NLS;

/**
 * Class implementing the Call-in information for a non-Conference
 * meeting service or service provider.
 */

public class MeetingCallInInfoImpl extends CallInInfoImpl implements MeetingCallInInfoInternal {
	private final String _id;
	private boolean _isValid = false;
	/**
	 * Shared by all instances to generate ids when none is supplied.
	 */
	private static Random _random = new Random();
	private final MeetingConferenceSettingsManagerInternal _settingsManager;
	private String _title = null;

	/**
	 * Constructor. A random id is generated if the id is null.
	 *
	 * @param id Serves as the unique identifier for this call-in info.
	 * @param title The human readable identifier for this call-in info.
	 * @param text The multi-line text containing the call-in info from the
	 * service provider.
	 * @param settingsManager The settings manager notified of changes to
	 * this call-in info.
	 */
	public MeetingCallInInfoImpl(String id, String title, String text, MeetingConferenceSettingsManagerInternal settingsManager) {
		super();
		if (settingsManager == null)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		
		if (id == null) {
			_id = getRandomId();
		} else {
			_id = id;
		}
		_title = title;
		// Calls the superclass setter directly, because this class's own setText would run the
		// validity check and notify the manager while the object is still being built and
		// _settingsManager is not yet set.
		super.setText(text);
		_settingsManager = settingsManager;

		// Instances start valid; invalidate is one-way, and afterwards setText, setTitle and
		// updateMeetingServers throw.
		_isValid = true;
	}

	public String getId() {
		return _id;
	}

	public String getTitle() {
		return _title;
	}

	public void invalidate() {
		_isValid = false;
	}

	public boolean isValid() {
		return _isValid;
	}

	public void setText(String text) {
		checkValidity();
		super.setText(text);
		// The manager is told only after the new text is stored, so it sees the updated value.
		_settingsManager.callInInfoUpdated(this);
	}

	public void setTitle(String title) {
		checkValidity();
		_title = title;
		_settingsManager.callInInfoUpdated(this);
	}


	public void updateMeetingServers() throws TelephonyServiceException {
		checkValidity();
		_settingsManager.updateMeetingServers(this);
	}

	private void checkValidity() {
		if (!_isValid)
			ExceptionThrower.throwRuntimeException(new InvalidConfigurationException(NLS.bind(Errors.invalid_conference_callin_account, _id, _title)));
	}

	private String getRandomId() {
		// Math.abs of Long.MIN_VALUE stays negative, so in that one case the id starts with a
		// minus sign.
		return String.valueOf(Math.abs(_random.nextLong()));
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Id: ").append(_id).append("\n");
		sb.append("Title: ").append(_title).append("\n");
		sb.append("isValid: ").append(_isValid).append("\n");
		sb.append(super.toString());
		return sb.toString();
	}

}
