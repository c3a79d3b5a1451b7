package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidConfigurationException;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Holds a provider's identity (provider ID and community ID, fixed at construction), its
 * configuration properties and its capability set. Once invalidate() is called, every method that
 * calls checkValidity() throws, while the ID getters and the availability flags keep answering.
 */
public class ServiceProviderImpl implements ServiceProviderInternal {
    /**
     * Default maximum number of participants for an audio conference, used when neither the
     * audio-specific nor the general maximum is configured.
     */
    private static final int DEFAULT_MAXIMUM_AUDIO_USERS = 20;

    /**
     * Default maximum number of participants for a video conference, used
     * when no maximum is configured.
     */
    private static final int DEFAULT_MAXIMUM_VIDEO_USERS = 20;

    /**
     * The API logger.
     */
    private static final Logger _logger = Logger.getLogger(ServiceProviderImpl.class.getPackage().getName());

    /**
     * Service provider capabilities.
     */
    private final Set<String> _capabilities = new HashSet<String>();
    /**
     * Community ID cannot be null or empty and will not be modified.
     */
    private final String _communityId;
    /**
     * Conference settings. Will be constructed upon request by
     * getConferenceSettings.
     */
    private ConferenceSettingsInternal _conferenceSettings = null;
    /**
     * The provider configuration properties, containing all the configuration
     * properties required by the provider.
     */
    private final Properties _configProperties = new Properties();
    /**
     * Is Audio Video available indicator. False if never initialized or after
     * invalidation.
     */
    private boolean _isAudioVideoAvailable = false;
    /**
     * Is telephony available indicator. False if never initialized or after
     * invalidation.
     */
    private boolean _isTelephonyAvailable = false;
    /**
     * Is the service provider valid. Set to false upon invalidation. Any
     * further activity on the service provider is not allowed.
     */
    private boolean _isValid = false;
    /**
     * Service provider ID cannot be null or empty and will not be modified.
     */
    private final String _providerId;
    /**
     * Service provider unique ID, derived from the provider ID and community ID.
     */
    private final String _uniqueId;

    /**
     * Provider ID that marks a Sametime audio video provider. It decides the default display name,
     * the legacy telephony fallback and the absence of h323 URI support.
     */
    private static final String MEDIA_SERVER_PROVIDER_ID = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService";
    
    
    /**
     * The service provider configuration properties provided as is by the
     * client. Also see {@link ServiceProviderImpl#_configProperties}.
     * 
     * @param props
     *            the configuration properties, must not be null or empty.
     * @param capabilities
     *            service provider capabilities, must not be null or empty.
     */
    ServiceProviderImpl(Properties props, Set<String> capabilities) {
        // Throw an exception for an empty configuration properties.
        if (props == null || props.isEmpty() || capabilities == null
                || capabilities.isEmpty()) {
            // ExceptionThrower is expected to throw here. If it returned, construction would go on
            // with bad input.
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.invalid_parameter));
        }

        // Set the new properties values - from the client configuration
        // properties.
        _configProperties.putAll(props);

        // Set the community and provider ID values. Neither one can be null or
        // empty.
        _providerId = getProperty("ServiceProviderId");
        // getProperty turns an all-blank value into null, so a missing or blank ID reaches
        // createUniqueId as null and is rejected there. An empty string is therefore never stored
        // as an ID.
        _communityId = getProperty("communityId");

        // The unique ID is derived from the provider ID and community ID.
        _uniqueId = createUniqueId(_providerId, _communityId);

        // Set the capabilities, which cannot be null or empty.
        _capabilities.addAll(capabilities);

        // Done - set the validity to be true.
        _isValid = true;
    }

    @Override
    public String getCommunityId() {
        return _communityId;
    }

    @Override
    public ConferenceSettings getConferenceSettings() {
        // Reuses the settings object created on the first call, so later
        // updateConfigurationProperties calls must be forwarded to it. The laziness is not
        // synchronized.
        checkValidity();

        if (_conferenceSettings == null) {
            _conferenceSettings = ProviderFactoryInternal
                    .getInstanceInternal().createConferenceSettings(
                            _configProperties);
        }

        return _conferenceSettings;
    }

    @Override
    public Properties getConfigurationProperties() {
        checkValidity();

        // Returns a copy so that callers cannot change the provider's own properties, including
        // its IDs.
        Properties props = new Properties();
        props.putAll(_configProperties);

        return props;
    }

    @Override
    public String getConfigurationProperty(String key) {
        checkValidity();

        if (key == null) {
            // A null key gives null here instead of the null_parameter exception getProperty would
            // raise.
            return null;
        }

        return getProperty(key);
    }

    @Override
    public String getDisplayName() {
        checkValidity();

        String name = getProperty("ConferenceServiceName");
        // An all-blank configured name has already become null, so it also falls back to a default
        // label.
        if (name == null || name.length() == 0) {
            if (isSametimeAudioVideoProvider()) {
                name = Messages.sametime_av_conferencing_label;
            } else {
                name = Messages.external_av_conferencing_label;
            }
        }

        return name;
    }

    @Override
    public String getId() {
        return _providerId;
    }

    @Override
    public int getMaximumAudioParticipants() {
        checkValidity();

        // Get the maximum audio conference users property.
        // If missing then fall back to the maximum conference users property.
        int maxUsers = getIntProperty("MaximumAudioConferenceUsers", -1);
        // -1 serves as the "not configured" signal. An explicit configured value of -1 is treated
        // the same way and falls through to MaximumConferenceUsers. For example,
        // MaximumAudioConferenceUsers=abc with MaximumConferenceUsers=8 gives 8, and with neither
        // property set the result is 20.
        if (maxUsers == -1) {
            maxUsers = getIntProperty("MaximumConferenceUsers",
                    DEFAULT_MAXIMUM_AUDIO_USERS);
        }

        return maxUsers;
    }

    @Override
    public int getMaximumVideoParticipants() {
        checkValidity();

        // Get the maximum video conference users property.
        // If missing then fall back to the maximum conference users property.
        int maxUsers = getIntProperty("MaximumVideoConferenceUsers", -1);
        // As with audio, -1 or an unparsable value falls back to MaximumConferenceUsers and then
        // to 20.
        if (maxUsers == -1) {
            maxUsers = getIntProperty("MaximumConferenceUsers",
                    DEFAULT_MAXIMUM_VIDEO_USERS);
        }

        return maxUsers;
    }

    @Override
    public String getUniqueId() {
        return _uniqueId;
    }

    @Override
    public void invalidate() {
        // Once invalid, there is no way back: no method sets _isValid to true again.
        _isValid = false;

        // Upon invalidation, reset the audio video and telephony available
        // indicators.
        _isAudioVideoAvailable = false;
        _isTelephonyAvailable = false;
    }

    @Override
    public boolean isAudioVideoAvailable() {
        return _isAudioVideoAvailable;
    }

    @Override
    public boolean isAvailable() {
        // A service provider instance may be available for use if either type
        // of service provider is available - audio video and/or telephony.
        if (_isAudioVideoAvailable || _isTelephonyAvailable) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isCapabilitySupported(String capability) {
        checkValidity();

        if (capability == null) {
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.null_parameter));
        }

        // Easy, we can look up the given capability in the cached capabilities
        // set and be done with it.
        if (_capabilities.contains(capability)) {
            return true;
        }

        // If the capability is telephony and this is a Sametime audio video
        // service provider then telephony support can be assumed if the legacy
        // property for a telephony enabled service provider is found and set to
        // true; otherwise false is returned.
        if ("telephony".equals(capability) && isSametimeAudioVideoProvider()) {
            // This is the legacy path. Only the exact lowercase string "true" enables telephony,
            // so "TRUE" or "yes" count as false.
            return ("true".equals(getProperty("TelephoneConferenceEnabled")));
        }

        // Anything else is not supported.
        return false;
    }

    @Override
    public boolean isH323UriSupported() {
        // ****************************************
        // The support of the h323URI participant property is hard coded -
        // supported for everything except STI and media server.
        // ****************************************
        if ("com.ibm.collaboration.realtime.telephony.sti.service".equals(_providerId) ||
        		MEDIA_SERVER_PROVIDER_ID.equals(_providerId))
        {
            return false;
        }

        return isTelUriSupported();
    }

    @Override
    public boolean isSameCapabilities(Set<String> capabilities) {
        checkValidity();

        if (capabilities == null) {
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.null_parameter));
        }

        // Set.equals compares contents, so the order of elements and the Set implementation make
        // no difference.
        return capabilities.equals(_capabilities);
    }

    @Override
    public boolean isSametimeAudioVideoProvider() {
    	// The ID of a Sametime audio video conferencing service provider ID.
        return MEDIA_SERVER_PROVIDER_ID.equals(_providerId);
    }

    @Override
    public boolean isSipUriSupported() {
        return isCapabilitySupported("sipUri");
    }
    
    @Override
    public boolean isTelephonyAvailable() {
        return _isTelephonyAvailable;
    }

    @Override
    public boolean isTelUriSupported() {
        return isCapabilitySupported("telephony");
    }

    @Override
    public boolean isValid() {
        return _isValid;
    }

    @Override
    public boolean isVideoSupported() {
        return isCapabilitySupported("video");
    }

    @Override
    public void setAudioVideoAvailable(boolean isAvailable) {
        _isAudioVideoAvailable = isAvailable;
    }

    @Override
    public void setConferenceSetttings(ConferenceSettings settings) {
        checkValidity();

        // The cast throws ClassCastException for a settings object that is not a
        // ConferenceSettingsInternal. A null argument clears the cache, so the next
        // getConferenceSettings rebuilds it.
        _conferenceSettings = (ConferenceSettingsInternal) settings;
    }

    @Override
    public void setSupportedCapabilities(Set<String> capabilities) {
        checkValidity();

        // A null or empty set is ignored rather than applied, so the capability set can never be
        // emptied.
        if (capabilities == null || capabilities.isEmpty()) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Ignoring null or empty set of capabilities");
            }
            return;
        }

        // Clear and then update the provider's capabilities with a clone of the
        // given set.
        _capabilities.clear();
        // Copies the elements rather than keeping the caller's set, so later changes by the caller
        // do not affect this provider.
        _capabilities.addAll(capabilities);
    }

    @Override
    public void setTelephonyAvailable(boolean isAvailable) {
        _isTelephonyAvailable = isAvailable;
    }

    @Override
    public void updateConfigurationProperties(Properties props) {
        checkValidity();

        if (props == null || props.isEmpty()) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Ignoring null or empty configuration properties");
            }
            return;
        }

        // If the new properties contain a provider ID or community ID, the
        // values must be the same as in the existing configuration properties
        // else an exception is thrown.
        final String providerId = props.getProperty("ServiceProviderId");
        // IDs are read straight from the new properties, without getProperty's blank handling. A
        // blank ID value therefore counts as different and is rejected.
        final String communityId = props.getProperty("communityId");

        if (providerId != null && !providerId.equals(_providerId)) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("New properties contain a different provider ID");
            }
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.invalid_parameter));
        } else if (communityId != null && !communityId.equals(_communityId)) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("New properties contain a different community ID");
            }
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.invalid_parameter));
        } else {
            // Add any new properties, overriding any existing ones.
            _configProperties.putAll(props);

            // Set the new properties values in the conference settings as well,
            // if they were already created.
            if (_conferenceSettings != null) {
                // Only the incoming delta is passed on, not the merged properties.
                _conferenceSettings.updateConfigurationProperties(props);
            }
        }
    }

    /**
     * Create a service provider unique ID. Should always be used to maintain a
     * formatting of the unique id.
     * 
     * @param providerId
     *            service provider ID.
     * @param communityId
     *            community ID.
     * @return a unique ID, created from the provider ID and community ID.
     */
    static String createUniqueId(final String providerId,
            final String communityId) {
        // Null IDs are rejected. String.valueOf only guards against a returning thrower. For
        // example, "p" and "c" give "p::c".
        if (providerId == null) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Provider ID is null");
            }
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.invalid_parameter));
        } else if (communityId == null) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Community ID is null");
            }
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.invalid_parameter));
        }

        StringBuilder sb = new StringBuilder(String.valueOf(providerId));
        sb.append("::");
        sb.append(communityId);

        return sb.toString();
    }

    /**
     * Checks the validity of this service provider. If it is no longer valid
     * then an exception is thrown. Should always be called at the beginning of
     * all methods.
     * 
     * @throws InvalidConfigurationException
     *             thrown if the service provider is invalid.
     */
    private void checkValidity() {
        // The message carries the provider ID, which stays readable after invalidation.
        if (!_isValid) {
            ExceptionThrower
                    .throwRuntimeException(new InvalidConfigurationException(
                            NLS.bind(Errors.invalid_provider_config,
                                    _providerId)));
        }
    }

    /**
     * Gets an integer property value, or the value of defaultValue if an integer
     * value was not found.
     * 
     * @param propertyName
     *            the property name, cannot be null.
     * @param defaultValue
     *            the default value.
     * @return the property integer value if found or the default value
     *         otherwise.
     * @throws InvalidParameterException
     *             thrown if the property name is null.
     */
    private int getIntProperty(String propertyName, int defaultValue) {
        // Set the result to be the default value.
        int propertyIntValue = defaultValue;

        // Get the property string value.
        String propertyStringValue = getProperty(propertyName);

        // Parse the property value and set the result to be the actual value if
        // there were no parsing errors; otherwise remain with the default
        // value.
        if (propertyStringValue != null) {
            try {
                // Surrounding whitespace is not trimmed, so " 5" fails to parse and the default is
                // used.
                propertyIntValue = Integer.parseInt(propertyStringValue);
            } catch (NumberFormatException nfe) {
                if (_logger.isLoggable(Level.FINE)) {
                    _logger.fine(new StringBuilder("Property ").append(propertyName)
                            .append(" value is not an integer, using default value ")
                            .append(defaultValue).toString());
                }
            }
        } else {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine(new StringBuilder("Property ").append(propertyName)
                        .append(" value is missing, using default value ")
                        .append(defaultValue).toString());
            }
        }

        // Done, return the int value.
        return propertyIntValue;
    }

    /**
     * Gets a property value.
     * 
     * @param propertyName
     *            the property name, cannot be null.
     * @return if the property exists and has a non blank value than this value
     *         otherwise null.
     * @throws InvalidParameterException
     *             thrown if the property name is null.
     */
    private String getProperty(String propertyName) {
        // A null property name is not allowed.
        if (propertyName == null) {
            ExceptionThrower
                    .throwRuntimeException(new InvalidParameterException(
                            Errors.null_parameter));
        }

        // Get the property.
        String propertyValue = _configProperties.getProperty(propertyName);

        // If the property value has all blank spaces then set it to be null.
        if (propertyValue != null && propertyValue.trim().length() == 0) {
            propertyValue = null;
        }

        return propertyValue;
    }
}
