package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceCallInInfo;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;

import java.util.Properties;

/**
 * Implementation of the ConferenceSettings interface. The settings are kept
 * as properties whose keys may be set during service provisioning. Not all
 * keys are required.
 */
public class ConferenceSettingsImpl implements ConferenceSettingsInternal {

	/**
	 * A private copy of the caller's properties, so later changes to the caller's object do not
	 * reach these settings.
	 */
	private final Properties _properties = new Properties();
	private ConferenceCallInInfo _callInInfo = null;
	private MeetingConferenceSettingsManagerInternal _settingsManager = null;

	private static final String SERVICE_LOCATIONS_DELIMITER = ";"; //$NON-NLS-1$

	/**
	 * The four option key tables are indexed together by option number, so they must keep the same
	 * length and order; OPTION_COUNT is taken from OPTION_NAMES only.
	 */
	private static final String[] OPTION_NAMES = {
		"ConferenceOption1", //$NON-NLS-1$
		"ConferenceOption2", //$NON-NLS-1$
		"ConferenceOption3", //$NON-NLS-1$
		"ConferenceOption4" //$NON-NLS-1$
	};

	private static final String[] OPTION_ENABLED_NAMES = {
		"ConferenceOption1Enabled", //$NON-NLS-1$
		"ConferenceOption2Enabled", //$NON-NLS-1$
		"ConferenceOption3Enabled", //$NON-NLS-1$
		"ConferenceOption4Enabled" //$NON-NLS-1$
	};

	private static final String[] OPTION_LABEL_NAMES = {
		"OptionLabel1", //$NON-NLS-1$
		"OptionLabel2", //$NON-NLS-1$
		"OptionLabel3", //$NON-NLS-1$
		"OptionLabel4" //$NON-NLS-1$
	};

	private static final String[] OPTION_REQUIRED_NAMES = {
		"ConferenceOption1Required", //$NON-NLS-1$
		"ConferenceOption2Required", //$NON-NLS-1$
		"ConferenceOption3Required", //$NON-NLS-1$
		"ConferenceOption4Required" //$NON-NLS-1$
	};

	private static final int OPTION_COUNT = OPTION_NAMES.length;

	/**
	 * ConferenceSettings must contain a valid set of properties for the
	 * service provider.
	 * 
	 * @param properties The properties describing the meeting service.
	 */
	ConferenceSettingsImpl(Properties properties) {
		// An empty set of properties is refused as well as null, so every instance starts with at
		// least one key.
		if (properties == null || properties.isEmpty()) 
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		_properties.putAll(properties);
	}

	/**
	 * A convenience method to validate a conferenceSettings instance. It checks
	 * that user input for all required keys are present, except for the call-in
	 * info text which may be generated later. Thus it is a more as a
	 * "validateUserInput()" than a completeness test.
	 */
	public boolean isValid() {
		boolean result = true;
		// Stops at the first required field without a value. Values that are only whitespace
		// already come back as null from getProperty, so they count as missing here too.
		if (isClientIdRequired() && !isValidValue(getClientId()))
			result = false;

		else if (isClientPasswordRequired() && !isValidValue(getClientPassword()))
			result = false;

		else if (isPasscodeRequired() && !isValidValue(getPasscode()))
			result = false;

		else if (isOptionRequired(0) && !isValidValue(getOptionValue(0)))
			result = false;

		else if (isOptionRequired(1) && !isValidValue(getOptionValue(1)))
			result = false;

		else if (isOptionRequired(2) && !isValidValue(getOptionValue(2)))
			result = false;

		else if (isOptionRequired(3) && !isValidValue(getOptionValue(3)))
			result = false;

		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getCallInInfo()
	 */
	public synchronized ConferenceCallInInfo getCallInInfo() {
		// Created lazily under the lock so concurrent callers share one instance. The text is
		// generated only on this first call; later changes to the numbers or passcode are not
		// reflected until the caller regenerates it.
		if (_callInInfo == null) {
			_callInInfo = new ConferenceCallInInfoImpl(this);
			_callInInfo.generateCallInText(true);
		}
		return _callInInfo;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getCallInNumberAux()
	 */
	public String getCallInNumberAux() {
		return getProperty("CallinNumberAux"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getCallInNumberToll()
	 */
	public String getCallInNumberToll() {
		return getProperty("CallinNumberToll"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getCallInNumberTollFree()
	 */
	public String getCallInNumberTollFree() {
		return getProperty("CallinNumberTollFree"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientId()
	 */
	public String getClientId() {
		return getProperty("ClientId"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientIdLabel()
	 */
	public String getClientIdLabel() {
		return getProperty("ClientIdLabel"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientPassword()
	 */
	public String getClientPassword() {
		return getProperty("ClientPassword"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getClientPasswordLabel()
	 */
	public String getClientPasswordLabel() {
		return getProperty("ClientPasswordLabel"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getConferenceSettingsProperties()
	 */
	public Properties getConferenceSettingsProperties() {
		// Returns a copy so callers cannot change the stored settings except through the setters.
		Properties p = new Properties();
		p.putAll(_properties);
		return p;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getHelpUrl()
	 */
	public String getHelpUrl() {
		return getProperty("ConnectionSettingsHelpUrl"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getHelpUrlLabel()
	 */
	public String getHelpUrlLabel() {
		return getProperty("ConnectionSettingsHelpUrlLabel"); //$NON-NLS-1$
	}

	/**
	 * @see #OPTION_NAMES
	 * @return int The number of available option strings.
	 */
	public int getOptionCount() {
		return OPTION_COUNT;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getOptionLabel(int)
	 */
	public String getOptionLabel(int option) {
		return getOptionProperty(OPTION_LABEL_NAMES, option);
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getOptionValue(int)
	 */
	public String getOptionValue(int option) {
		return getOptionProperty(OPTION_NAMES, option);
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getPasscode()
	 */
	public String getPasscode() {
		return getProperty("Passcode"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getPasscodeLabel()
	 */
	public String getPasscodeLabel() {
		return getProperty("PasscodeLabel"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getServiceLocation()
	 */
	public String getServiceLocation() {
		String sl = getProperty("ServiceLocation"); //$NON-NLS-1$
		// An explicit ServiceLocation wins; otherwise the first entry of the semicolon-separated
		// list is used. For "a;b" the result is "a".
		if (sl == null) {
			// Not set yet, so fall back to the first entry of the
			// ServiceLocations property.
			String sLocs[] = getServiceLocations();
			// split never returns an empty array for a non-empty input here, because getProperty
			// has already turned blank strings into null, so index 0 exists.
			if (sLocs != null) {
				sl = sLocs[0];
			}
		}
		return sl;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#hasServiceLocation()
	 */
	public boolean hasServiceLocation() {
		// Checks the raw key, so a stored value of only whitespace counts as present here while
		// getServiceLocation treats it as unset.
		return _properties.containsKey("ServiceLocation"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getServiceLocations()
	 */
	public String[] getServiceLocations() {
		String serviceLocationsStr = getProperty("ServiceLocations"); //$NON-NLS-1$
		if (serviceLocationsStr == null)
			return null;
		// With String.split, trailing empty entries are dropped, so "a;b;" gives two entries,
		// while an empty middle entry, as in "a;;b", is kept as "".
		return serviceLocationsStr.split(SERVICE_LOCATIONS_DELIMITER);
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getServiceLocationsLabel()
	 */
	public String getServiceLocationsLabel() {
		return getProperty("ServiceLocationsLabel"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#getServiceProviderId()
	 */
	public String getServiceProviderId() {
		return getProperty("ServiceProviderId"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientIdEnabled()
	 */
	public boolean isClientIdEnabled() {
		return getBooleanProperty("ClientIdEnabled"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientIdRequired()
	 */
	public boolean isClientIdRequired() {
		return getBooleanProperty("ClientIdRequired"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientPasswordEnabled()
	 */
	public boolean isClientPasswordEnabled() {
		return getBooleanProperty("ClientPasswordEnabled"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isClientPasswordRequired()
	 */
	public boolean isClientPasswordRequired() {
		return getBooleanProperty("ClientPasswordRequired"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#reuseDynamicConferencesDialIn()
	 */
	public boolean reuseDynamicConferencesDialIn() {
		return getBooleanProperty("ReuseDynamicConferencesDialIn"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isDynamicConferenceEnabled()
	 */
	public boolean isDynamicConferenceEnabled() {
		return getBooleanProperty("DynamicConferencesEnabled"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isOptionEnabled(int)
	 */
	public boolean isOptionEnabled(int option) {
		// Any value other than a case-insensitive "true", including a missing key, reads as false.
		return Boolean.parseBoolean(getOptionProperty(OPTION_ENABLED_NAMES, option));
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isOptionRequired(int)
	 */
	public boolean isOptionRequired(int option) {
		return Boolean.parseBoolean(getOptionProperty(OPTION_REQUIRED_NAMES, option));
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isPasscodeEnabled()
	 */
	public boolean isPasscodeEnabled() {
		return getBooleanProperty("PasscodeEnabled"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isPasscodeRequired()
	 */
	public boolean isPasscodeRequired() {
		return getBooleanProperty("PasscodeRequired"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#isStaticConferenceEnabled()
	 */
	public boolean isStaticConferenceEnabled() {
		return getBooleanProperty("StaticConferenceEnabled"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setClientId(java.lang.String)
	 */
	public void setClientId(String id) {
		setProperty("ClientId", id); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setClientPassword(java.lang.String)
	 */
	public void setClientPassword(String pw) {
		setProperty("ClientPassword", pw); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setOptionValue(int, java.lang.String)
	 */
	public void setOptionValue(int option, String value) {
		// The index is checked before the array is used, so an out-of-range option raises the
		// telephony parameter error rather than an array index error.
		if (option < 0 || option >= OPTION_COUNT) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}
		setProperty(OPTION_NAMES[option], value);
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setPasscode(java.lang.String)
	 */
	public void setPasscode(String pc) {
		setProperty("Passcode", pc); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings#setServiceLocation(java.lang.String)
	 */
	public void setServiceLocation(String loc) {
		setProperty("ServiceLocation", loc); //$NON-NLS-1$
	}

	/**
	 * Update or Add the specified properties to the conferenceSettings object.
	 *
	 * @param p The properties to be updated.
	 */
	public void updateConfigurationProperties(Properties p) {
		// Keys are merged over the existing ones and never removed; a null argument is not checked
		// here.
		_properties.putAll(p);
	}

	/**
	 * Update the meeting servers through the meeting conference settings
	 * manager, applying the current conferenceSettings object.
	 *
	 * @throws TelephonyServiceException If there is an error updating the meeting
	 * servers, or the system is not in the proper state to do so.
	 */
	public void updateMeetingServers() throws TelephonyServiceException {
		// The manager is looked up on first use and then cached for this object.
		if (_settingsManager == null)
			_settingsManager = (MeetingConferenceSettingsManagerInternal) ProviderFactory.getInstance().getMeetingConferenceSettingsManager();
		_settingsManager.updateMeetingServers(this);
	}

	private boolean getBooleanProperty(String key) {
		return Boolean.parseBoolean(getProperty(key));
	}

	private String getOptionProperty(String propertyNames[], int option) {
		if (option < 0 || option >= OPTION_COUNT) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}
		return getProperty(propertyNames[option]);
	}

	private String getProperty(String key) {
		if (key == null)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

		String val = _properties.getProperty(key);
		// Values that are empty or only whitespace are reported as null, so every getter treats
		// them the same as a missing key.
		if (val != null && val.trim().length() == 0) {
			val = null;
		}
		return val;
	}

	private void setProperty(String key, String value) {
		// A null value removes the key, because Properties cannot hold a null value.
		if (value == null)
			_properties.remove(key);
		else
			_properties.setProperty(key, value);
	}

	@Override
	public String toString() {
		return _properties.toString();
	}

	private boolean isValidValue(String val) {
		// Blank values never reach this check as non-null, because getProperty already maps them
		// to null.
		return (val == null) ? false : (val.length() > 0);
	}
}
