package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.Properties;

/**
 * Instances of this interface provide access to perform all conference settings associated
 * with a ServiceProvider.
 *
 * @see ServiceProvider#getConferenceSettings()
 */
public interface ConferenceSettings
{
    /**
     * @return the Id of the currently selected ServiceProvider for this ConferenceSettings
     * object.
     */
    public String getServiceProviderId();

    /**
     * @return true if dynamic conferencing is enabled for this ServiceProvider.
     */
    public boolean isDynamicConferenceEnabled();

    /**
     * @return true if static conferencing is enabled for this ServiceProvider.
     */
    public boolean isStaticConferenceEnabled();

    /**
     * @return true if dynamic conference dial-in can be reused rather than generated
     * every time.
     */
    public boolean reuseDynamicConferencesDialIn();

    /**
     * @return true if this ServiceProvider uses passcodes for dynamic conferences.
     */
    public boolean isPasscodeEnabled();

    /**
     * @return true if passcode is required for this ServiceProvider.
     */
    public boolean isPasscodeRequired();

    /**
     * @return the passcode label, or null if passcodes are not used by this ServiceProvider
     * for dynamic conferences.
     */
    public String getPasscodeLabel();

    /**
     * @return true if this ServiceProvider uses client ID for static conferences.
     */
    public boolean isClientIdEnabled();

    /**
     * @return true if client ID is required for this ServiceProvider.
     */
    public boolean isClientIdRequired();

    /**
     * @return the client ID label, or null if client IDs are not used by this ServiceProvider
     * for static conferences.
     */
    public String getClientIdLabel();

    /**
     * @return true if this ServiceProvider uses client password for static conferences.
     */
    public boolean isClientPasswordEnabled();

    /**
     * @return true if client password is required for this ServiceProvider.
     */
    public boolean isClientPasswordRequired();

    /**
     * @return the client password label, or null if client passwords are not used by this
     * ServiceProvider for static conferences.
     */
    public String getClientPasswordLabel();

    /**
     * @return a CallInInfo object that can be used to generate dial-in numbers for
     * dynamic conferences.
     */
    public ConferenceCallInInfo getCallInInfo();

    /**
     * Returns an array of strings indicating service locations for this ConferenceSettings service provder.
     * If hasServiceLocation() returns true then this method will return a non-null value.
     * @return an array of strings indicating service locations, or null if the ServiceProvider
     * associated with this Settings does not support service locations.
     */
    public String[] getServiceLocations();

    /**
     * @return the service locations label, or null if service locations are not used by this
     * ServiceProvider for dynamic conferences.
     */
    public String getServiceLocationsLabel();

    /**
     * @return true if this ServiceProvider uses service locations for static conferences.
     */
    public boolean hasServiceLocation();

    /**
     * @return the service location.  Valid only if hasServiceLocation() returns true.
     */
    public String getServiceLocation();

    /**
     * sets the service location.  Valid only if hasServiceLocation() returns true.
     */
    public void setServiceLocation(String serviceLocation);
    
    /**
     * Returns a label that can be displayed to users that corresponds to the 
     * specified optional parameter.  This text should be programmatically
     * localized based on the current locale of the user's system.
     * @param optional parameter index
     * @return the preconfigured label for this optional parameter.
     */
    public String getOptionLabel(int index);
    
    /**
     * Returns true if the specified optional parameter is enabled for 
     * dynamic conferencing.
     * @param optional parameter index
     * @return true if the specified optional parameter is enabled for
     * dynamic conferencing.
     */
    public boolean isOptionEnabled(int index);
    
    /**
     * Returns true if the specified optional parameter is required for 
     * dynamic conferencing.
     * @param optional parameter index
     * @return true if the specified optional parameter is required for
     * dynamic conferencing.
     */
    public boolean isOptionRequired(int index);
    
    /**
     * Returns the value of the specified optional parameter.
     * @param optional parameter index
     * @return the preconfigured value of this optional parameter.
     */
    public String getOptionValue(int index);

    /**
     * Sets the value of an optional parameter, or null if no value exists.
     * @param optional parameter index
     * @param value The value to set as a string.
     */
    public void setOptionValue(int index, String value);

    /**
     * @return the number of optional parameters.
     */
    public int getOptionCount();

    /**
     * @return the passcode.
     */
    public String getPasscode();

    /**
     * Sets the passcode.
     * @param the passcode
     */
    public void setPasscode(String passcode);

    /**
     * @return the client Id.
     */
    public String getClientId();

    /**
     * Sets the client Id.
     * @param the clientId
     */
    public void setClientId(String clientId);

    /**
     * @return the client password.
     */
    public String getClientPassword();

    /**
     * Sets the client password.
     * @param the clientPassword
     */
    public void setClientPassword(String clientPassword);

    /**
     * @return the label to be associated with the help URL.
     */
    public String getHelpUrlLabel();

    /**
     * @return the help URL.
     */
    public String getHelpUrl();

    /**
     * Returns true if these ConferenceSettings provide valid Call-In information,
     * false othersize.
     * @return true if these ConferenceSettings provide valid Call-In information,
     * false othersize.
     */
    public boolean isValid();

    /**
     * Updates the meeting servers associated with this ConferenceSettings object.
     * If this Settings object uses server-only mechanisms for generating call-in info
     * (i.e. client ID, client password, passcodes, service location, etc.) then this
     * operation will use those fields to connect to a server and download an array of
     * call-in numbers. If no server-only mechanism is specified, this will result in an
     * exception being thrown.
     * @exception TelephonyServiceException if the request fails.
     */
    public void updateMeetingServers() throws TelephonyServiceException;
    
    /**
     * Gets the toll call-in number for this Call-In Info.  This number is returned in the CallInInfo
     * object for general use as a toll call-in number.  If this ConferenceSettings
     * provider does not support Call-In information then null will be returned.
     * @return the toll call-in number for this CallInInfo.
     */
    public String getCallInNumberToll();
    
    /**
     * Gets the toll-free call-in number for this Call-In Info. This number is returned in the CallInInfo
     * object for general use as a toll-free call-in number.  If this ConferenceSettings
     * provider does not support Call-In information then null will be returned.
     * @return the toll-free call-in number for this CallInInfo.
     */
    public String getCallInNumberTollFree();
    
    /**
     * Gets the auxiliary call-in number for this Call-In Info.  This number is returned in the CallInInfo
     * object for general use as an auxiliary call-in number.  If this ConferenceSettings
     * provider does not support Call-In information then null will be returned.
     * @return the auxiliary call-in number for this CallInInfo.
     */
    public String getCallInNumberAux();

    /**
     * Returns a Properties object that contains an implementation dependet set of properties
     * defining these ConferenceSettings.  This can be used for advanced configuration
     * of ConferenceSettings objects for the purpose of persisting the configuration.
     * Properties in this set are intended to be used for persistent storage only, not for
     * display to users.  Those can be obtained using the other methods of this class.
     * @return a Properties object containing configuration parameters.
     */
    public Properties getConferenceSettingsProperties();
}
