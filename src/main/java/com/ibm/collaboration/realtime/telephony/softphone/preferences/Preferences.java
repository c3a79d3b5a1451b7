package com.ibm.collaboration.realtime.telephony.softphone.preferences;

import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.policy.Policy;
import com.ibm.collaboration.realtime.telephony.policy.MediaPolicyResolver;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.Softphone;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaManager;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * The registry of preferences
 * To support both Eclipse and non Eclipse modes, we expose a set of methods similar
 * to that defined in APIs of org.eclipse.jface.preference.PreferenceStore
 */
public class Preferences extends PreferenceStore {
	
	/**
	 * Serial version ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The class name used in log records
	 */
	private static final String CNAME = Preferences.class.getName();
	
	/**
	 * This logger
	 */
	private static final Logger LOGGER = LoggingUtil.LOGGER;
	
	/**
	 * The name of the property for registering community policies
	 */
	public static final String COMMUNITY_POLICIES_ENABLED = "community.policies.enabled"; //$NON-NLS-1$
	
	/**
	 * internal.preferences property
	 */
	public static final String INTERNAL_PREFERENCES = "internal.preferences"; //$NON-NLS-1$

	/**
	 * Network address filters
	 */
	public static final String NETWORK_ADDRESS_FILTERS = "network.address.filters"; //$NON-NLS-1$
	
	/**
	 * SIP property to enable/disable SIP
	 */
	public static final String SIP_ENABLED = "sip.enabled"; //$NON-NLS-1$

	/**
	 * SIP property for how long 'REGISTER' is valid for
	 */
	public static final String SIP_REGISTER_EXPIRES = "sip.register.expires"; //$NON-NLS-1$

	/**
	 * SIP REGISTER Call-ID header value
	 */
	public static final String SIP_REGISTER_CALLID = "sip.register.callid"; //$NON-NLS-1$

	/**
	 * Sip REGISTER keep-alive time
	 */
	public static final String SIP_REGISTER_KEEP_ALIVE = "sip.register.keep.alive"; //$NON-NLS-1$
	
	/**
	 * SIP property for outbound proxy
	 */
	public static final String SIP_PROXY_ADDRESS = "sip.proxy.address"; //$NON-NLS-1$
	
	/**
	 * Certificate
	 */
	public static final String SIP_PROXY_CERT = "sip.proxy.cert"; //$NON-NLS-1$

	/**
	 * Certificate hash
	 */
	public static final String SIP_PROXY_CERT_HASH = "sip.proxy.cert.hash"; //$NON-NLS-1$
	
	/**
	 * Allow peer certificates
	 */
	public static final String SIP_SECURITY_ALLOW_PEER_CERTS = "sip.security.allow.peer.certs"; //$NON-NLS-1$
	
	/**
	 * SIP property for Authentication
	 */
	public static final String SIP_AUTH_ID = "sip.auth.id"; //$NON-NLS-1$

	/**
	 * SIP property for Authentication
	 */
	public static final String SIP_AUTH_PASSWORD = "sip.auth.password"; //$NON-NLS-1$

	/**
	 * SIP property for Authentication
	 */
	public static final String SIP_AUTH_TOKENS = "sip.auth.tokens"; //$NON-NLS-1$
	
	/**
	 * SIP property for Authentication type
	 */
	public static final String SIP_AUTH_TYPE = "sip.auth.type"; //$NON-NLS-1$
	
	/**
	 * SIP property to limit the MTU size
	 */
	public static final String SIP_MTU_LENGTH = "sip.mtu.length"; //$NON-NLS-1$
	
	/**
	 * Preference name  to indicate the timeout on Incoming Call 
	 */
	public static final String INCOMING_CALL_TIMEOUT = "incoming.call.timeout"; //$NON-NLS-1$
	
	/**
	 * Preference name to indicate the Maximum Media User capacity for audio
	 */
	public static final String MAXIMUM_USERS_AUDIO = "maximum.users.audio"; //$NON-NLS-1$

	/**
	 * Preference name to indicate the Maximum Media User capacity for video
	 */
	public static final String MAXIMUM_USERS_VIDEO = "maximum.users.video"; //$NON-NLS-1$
	
	/**
	 * Amount of time to wait before sending the passcode
	 */
	public static final String PASSCODE_SEND_DELAY = "passcode.send.delay"; //$NON-NLS-1$
	
	/**
	 * Option to enable/disable NAT settings
	 */
	public static final String NAT_ENABLED = "nat.enabled"; //$NON-NLS-1$
	
	/**
	 * Enable/disable audio recording
	 */
	public static final String AUDIO_RECORDING_ENABLED = "audio.recording.enabled"; //$NON-NLS-1$
	
	/**
	 * The name of the Certificate Authority file name 
	 */
	public static final String CERTIFICATE_AUTHORITY_FILENAME = "certificate.authority.filename"; //$NON-NLS-1$
	
	/**
	 * The password for the Certificate Authority file
	 */
	public static final String CERTIFICATE_AUTHORITY_PASSWORD = "certificate.authority.password"; //$NON-NLS-1$
	
	/**
	 * The name of the property for registering supported video endpoints
	 */
	public static final String SUPPORTED_VIDEO_ENDPOINTS = "supported.video.endpoints"; //$NON-NLS-1$
	
	/**
	 * The name of the property for registering community Id
	 */
	public static final String COMMUNITY_ID = "community.id"; //$NON-NLS-1$
	
	/**
	 * Name of crypto suite property
	 */
	public static final String MEDIA_SESSION_CRYPTO_SUITE = "media.session.crypto.suite"; //$NON-NLS-1$
	
	/**
	 * Preference to suppress failed SIP registration popups
	 */
	public static final String SUPPRESS_FAILED_SIP_REGISTRATION = "suppress.failed.sip.registration"; //$NON-NLS-1$	
	
	/**
	 * Timeout value for looking up the local address
	 */
	public static final String RESOLVE_LOCAL_ADDRESS_TIMEOUT = "resolve.local.address.timeout"; //$NON-NLS-1$
	
	/**
	 * Preference to require 3PCC
	 */
	public static final String REQUIRE_3PCC = "require.3pcc"; //$NON-NLS-1$
	
	/**
	 * Preference to indicate whether the SIP registration should be active or not
	 */
	public static final String ACTIVE_REGISTRATION = "active.registration"; //$NON-NLS-1$
	
	/**
	 * Preference to indicate whether the video streaming should occur after the audio streaming is setup
	 */
	public static final String DELAY_VIDEO_ENABLED = "delay.video.enabled"; //$NON-NLS-1$

	/**
	 * Preference for enabling the signal mute
	 */
	public static final String ENABLE_SIGNAL_MUTE = "enable.signal.mute"; //$NON-NLS-1$

	/**
	 * Preference for enabling the signal mute audio
	 */
	public static final String ENABLE_SIGNAL_MUTE_AUDIO = "enable.signal.mute.audio"; //$NON-NLS-1$

	/**
	 * Preference for enabling the signal mute video
	 */
	public static final String ENABLE_SIGNAL_MUTE_VIDEO = "enable.signal.mute.video"; //$NON-NLS-1$

	/**
	 * Name of DTMF payload type 
	 */
	public static final String DTMF_PAYLOAD_TYPE = "dtmf.payload.type"; //$NON-NLS-1$
	
	/**
	 * The common set of additional configuration properties
	 */
	private static final List<String> ADDITIONAL_PROPERTIES = Arrays.asList(new String[] {
		NETWORK_ADDRESS_FILTERS,
		SIP_ENABLED,
		SIP_REGISTER_EXPIRES,
		SIP_REGISTER_CALLID,
		SIP_REGISTER_KEEP_ALIVE,
		SIP_PROXY_ADDRESS,
		SIP_PROXY_CERT,
		SIP_PROXY_CERT_HASH,
		SIP_SECURITY_ALLOW_PEER_CERTS,
		SIP_AUTH_ID,
		SIP_AUTH_PASSWORD,
		SIP_AUTH_TOKENS,
		SIP_AUTH_TYPE,
		SIP_MTU_LENGTH,
		INCOMING_CALL_TIMEOUT,
		MAXIMUM_USERS_AUDIO,
		MAXIMUM_USERS_VIDEO,
		PASSCODE_SEND_DELAY,
		NAT_ENABLED,
		AUDIO_RECORDING_ENABLED,
		CERTIFICATE_AUTHORITY_FILENAME,
		CERTIFICATE_AUTHORITY_PASSWORD,
		SUPPORTED_VIDEO_ENDPOINTS,
		COMMUNITY_ID,
		MEDIA_SESSION_CRYPTO_SUITE,
		SUPPRESS_FAILED_SIP_REGISTRATION,
		RESOLVE_LOCAL_ADDRESS_TIMEOUT,
		REQUIRE_3PCC,
		ACTIVE_REGISTRATION,
		DELAY_VIDEO_ENABLED,
		ENABLE_SIGNAL_MUTE,
		ENABLE_SIGNAL_MUTE_AUDIO,
		ENABLE_SIGNAL_MUTE_VIDEO
    });
		
	/**
	 * Collect all properties in this list
	 * NB: this list is not synchronized.
	 */
	private final List preferenceNames = new ArrayList();

	/**
	 * The singleton preferences instance
	 */
	private static Preferences instance = null;
	
	/**
	 * 	Internal (Eclipse or non Eclipse dependent) preference store
	 */
	private IPreferenceStore prefStore = null;
		
	/**
	 * Create an instance of this registry
	 */
	private Preferences()
    {
    	// Preload the known preference names
    	preferenceNames.addAll(Softphone.CONFIGURATION_PROPERTIES);
    	// These lists come first so environment and system properties naming them are accepted by
    	// the filter below.
    	preferenceNames.addAll(MediaManager.CONFIGURATION_PROPERTIES);
    	preferenceNames.addAll(ADDITIONAL_PROPERTIES);

    	// Assume plugin mode ... will use Activator class
		if (Activator.getDefault() != null)
		{
			// From here on every read and write is delegated to prefStore; the PreferenceStore
			// superclass state itself is not used by these overrides.
			prefStore = Activator.getDefault().getPreferenceStore();

			// Access the newly created preferences
			String[] names = Activator.getDefault().getPluginPreferences().defaultPropertyNames();

			// In plugin mode each plugin default is copied into the store as a current value, and
			// internal.preferences is expanded instead of stored as one string.
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				String value = Activator.getDefault().getPluginPreferences().getString(name);
				if(name.equals(INTERNAL_PREFERENCES)) {
					setInternalPreferences(value);
				} else {
					setValue(name, value);
				}
			}
		} else {
			// Assume standalone/widget mode
			prefStore = new PreferenceStore();
		}
		
		/*
		 * Apply 'internal.preferences' entries of the form 'name1=value1 name2=value2 ...',
		 * then override with environment and system properties
		 */
		setInternalPreferences(getString(INTERNAL_PREFERENCES));
		// Later sources win: internal.preferences is applied first, then environment variables,
		// then system properties, so a key set in more than one place ends with the system
		// property value.
		Properties[] listing = new Properties[] { getEnvProperties(), System.getProperties() };
		// Process all
		for(int p = 0; p < listing.length; p++) { 
			Properties source = listing[p];
			if (source.size() > 0) {
				for (Iterator iterator = source.keySet().iterator(); iterator.hasNext();)
				{
					String key = (String)iterator.next();
					String value = source.getProperty(key);
					
					// An internal.preferences entry in the environment or system properties is
					// expanded into its pairs, and those names are added to the known list even if
					// not preloaded.
					if(key.equals(INTERNAL_PREFERENCES)) {
						setInternalPreferences(value);
					} else {
						// Only names already known are copied from the environment and system
						// properties; any other variable or system property is ignored so
						// unrelated JVM settings never enter the store.
						if (preferenceNames.contains(key))
						{
							setValue(key, value);
						}
					}
				}
			}
		}
    }
	
	/**
	 * Handle internal.preferences.
	 * @param internalPreferences
	 */
	private void setInternalPreferences(String internalPreferences) {
		// Set internal preferences
		if(internalPreferences != null) {
			// Get individual entries separated by 'space'
			String[] keys = internalPreferences.split(" "); //$NON-NLS-1$
			for(int i = 0; i < keys.length; i++) {
				// Remember to add additional entries to 'preferenceNames'
				String[] key2value = keys[i].split("="); //$NON-NLS-1$
				// Only well-formed "name=value" tokens are applied. "a=b" is kept; "a=", "=b", "a"
				// and "a=b=c" are all skipped, so a value can never contain '=' or a space.
				if(key2value.length == 2 && !key2value[0].equals("") && !key2value[1].equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
					setValue(key2value[0], key2value[1]);
					// A name set more than once here is added to the list again; filterPreferences
					// and preferenceNames tolerate duplicates but getPreferenceNames may return
					// them.
					preferenceNames.add(key2value[0]);
				}
			}
		}
	}
	
	/**
	 * Return the preferences instance
	 * @return preferences
	 */
	public static Preferences getPreferences()
	{
		// Lazy creation is serialized on the class so only one instance is built, and construction
		// reads the environment only once.
		synchronized (Preferences.class)
		{
			if (instance == null)
			{
				instance = new Preferences();
			}
		}
		// Read outside the lock; after the first call instance is never reset to null.
		return instance;
	}
	
	/**
	 * Filter out only the known properties
	 * @param properties
	 * @return filtered properties
	 */
	public static Properties filterPreferences(Properties properties)
	{
		// Works on a copy so the caller's Properties is not changed.
		Properties newproperties = new Properties();
		newproperties.putAll(properties);
		
		List preferenceNames = getPreferences().preferenceNames;
		Object[] keys = newproperties.keySet().toArray();
		for (int i = 0; i < keys.length; i++)
		{
			Object key = keys[i];
			// Keys that are not known preference names are dropped; a non-String key is never
			// found in the list and is removed too.
			if (!preferenceNames.contains(key))
			{
				newproperties.remove(key);
			}
		}
		return newproperties;
	}
	
    public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		prefStore.addPropertyChangeListener(listener);
	}

	public boolean contains(String key)
	{
		return prefStore.contains(key);
	}

    public void firePropertyChangeEvent(String name, Object oldValue,
            Object newValue)
    {
    	prefStore.firePropertyChangeEvent(name, oldValue, newValue);
    }

	public boolean getBoolean(String name)
	{
		return prefStore.getBoolean(name);
	}

	public boolean getDefaultBoolean(String name)
	{
		return prefStore.getDefaultBoolean(name);
	}

	public double getDefaultDouble(String name)
	{
		return prefStore.getDefaultDouble(name);
	}

	public float getDefaultFloat(String name)
	{
		return prefStore.getDefaultFloat(name);
	}

	public int getDefaultInt(String name)
	{
		return prefStore.getDefaultInt(name);
	}

	public long getDefaultLong(String name)
	{
		return prefStore.getDefaultLong(name);
	}

	public String getDefaultString(String name)
	{
		return prefStore.getDefaultString(name);
	}

	public double getDouble(String name)
	{
		return prefStore.getDouble(name);
	}

	public float getFloat(String name)
	{
		return prefStore.getFloat(name);
	}

	public int getInt(String name)
	{
		return prefStore.getInt(name);
	}

	public long getLong(String name)
	{
		return prefStore.getLong(name);
	}

	public String getString(String name)
	{
		return prefStore.getString(name);
	}

	public boolean isDefault(String name)
	{
		return prefStore.isDefault(name);
	}

	public boolean needsSaving()
	{
		return prefStore.needsSaving();
	}

	public void putValue(String name, String value)
	{
		prefStore.putValue(name, value);
		//Collect all property names so that we can use them externally
		if (!preferenceNames.contains(name.intern())) {
			preferenceNames.add(name.intern());
		}
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		prefStore.removePropertyChangeListener(listener);
	}

	/**
	 * The typed setDefault and setValue overloads all store the value as its String form and route
	 * through the String overload, which records the name.
	 */
	public void setDefault(String name, double value)
	{
		//Collect all property names so that we can use them externally
		setDefault(name, String.valueOf(value));
	}

    public void setDefault(String name, float value)
    {
    	//Collect all property names so that we can use them externally
    	setDefault(name, String.valueOf(value));
    }
    
    public void setDefault(String name, int value)
    {
    	//Collect all property names so that we can use them externally
    	setDefault(name, String.valueOf(value));
    }

    public void setDefault(String name, long value)
    {
    	//Collect all property names so that we can use them externally
    	setDefault(name, String.valueOf(value));
    }
    
    public void setDefault(String name, String value)
    {
    	prefStore.setDefault(name, value);
    	//Collect all property names so that we can use them externally
    	if (!preferenceNames.contains(name.intern())) {
    		// Registering the name here lets getProperties export it later, even when only a
    		// default was set.
    		preferenceNames.add(name.intern());
    	}
    }

    public void setDefault(String name, boolean value)
    {
    	//Collect all property names so that we can use them externally
    	setDefault(name, String.valueOf(value));
    }

    public void setToDefault(String name)
    {
    	prefStore.setToDefault(name);
    }

    public void setValue(String name, double value)
    {
       //Collect all property names so that we can use them externally
       setValue(name, String.valueOf(value));
    }

    public void setValue(String name, float value)
    {
    	//Collect all property names so that we can use them externally
    	setValue(name, String.valueOf(value));
    }

    public void setValue(String name, int value)
    {
    	//Collect all property names so that we can use them externally
    	setValue(name, String.valueOf(value));
    }

    public void setValue(String name, long value)
    {
    	//Collect all property names so that we can use them externally
    	setValue(name, String.valueOf(value));
    }

    public void setValue(String name, String value)
    {
    	prefStore.setValue(name, value);
    	//Collect all property names so that we can use them externally
    	if (!preferenceNames.contains(name.intern())) {
    		preferenceNames.add(name.intern());
    	}
    }

    public void setValue(String name, boolean value)
    {
    	//Collect all property names so that we can use them externally
    	setValue(name, String.valueOf(value));
        
    }
    
	/**
	 * Return the properties named
	 * @return properties
	 */
	public Properties getProperties()
	{
		// Built from preferenceNames(), so any name whose current string value is empty is left
		// out.
		Properties properties = new Properties();
		String[] names = preferenceNames();
		for (int i = 0; i < names.length; i++)
		{
			String name = names[i];
			properties.put(name, getString(name));
		}
		return properties;
	}
	
	/**
	 * For the given communityId
	 * obtain the list of property values
	 * 
	 * If there are community specific Media related policies, resolve them and override the settings
	 * @param communityId the community Id of the person who is part of the conversation
	 * @return properties
	 */
	public Properties getProperties(String communityId)
	{
		// Get the currently configured values
		Properties properties = getProperties();
		
		// Without community.policies.enabled the stored values are returned with no policy
		// overrides.
		if(getBoolean(COMMUNITY_POLICIES_ENABLED)) {
			String communityHost = null;

			// For each policy in the array
			for (int i = 0; i < MediaPolicyResolver.SOFTPHONE_PREFS_POLICIES.length; i++) {
				// what is the name of the softphone property
				String key = MediaPolicyResolver.SOFTPHONE_PREFS_POLICIES[i][0];
				// what is the name of the equivalent policy
				String policyKey = MediaPolicyResolver.SOFTPHONE_PREFS_POLICIES[i][1];
				// get the policy value for the given community
				Policy policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, policyKey);
				// A policy with no value leaves the stored property unchanged.
				String value = policy != null ? policy.getAttrValue().toString() : null;
				// The community host is looked up only when FINEST logging is on, because it is
				// used only in this message.
				if (LOGGER.isLoggable(Level.FINEST)) {
					communityHost = CommunityUtil.getCommunityHost(communityId);
					LOGGER.logp(Level.FINEST, CNAME, "getProperties", "communityHost=" + communityHost 
							+ " communityId=" + communityId + " policyKey=" + policyKey + " policyValue=" + policy
							+ " key=" + key + " value=" + value);
				}
				// does a value exist for the current policy
				if (value != null) {
					// yes - is the key a property whose value needs to be modified
					if (key.equals(MEDIA_SESSION_AUDIO_CODECS)) {
						// If the 'audio codec' policy is set, the deployer may have used
						// shorthand codec names so convert those to 'real' names
						for (int j = 0; j < MediaPolicyResolver.SOFTPHONE_AUDIO_CODECS.length; j++) {
							// Every shorthand pair is replaced in turn, so a later pair can
							// rewrite text produced by an earlier one.
							value = value.replace(MediaPolicyResolver.SOFTPHONE_AUDIO_CODECS[j][1], MediaPolicyResolver.SOFTPHONE_AUDIO_CODECS[j][0]);
						}
						
						// Replace comma with space
						value = value.replace(',', ' ');
						
						// Add this here at the end
						if (!value.contains(TELEPHONE_EVENT_ENCODING)) {
							// telephone-event and CN are always appended when absent. For example,
							// policy "PCMU,PCMA" becomes "PCMU PCMA telephone-event CN".
							value = value + " " + TELEPHONE_EVENT_ENCODING;
						}
						if (!value.contains(COMFORT_NOISE_ENCODING)) {
							value = value + " " + COMFORT_NOISE_ENCODING;
						}
			
						// Replace value in prop list
						properties.setProperty(key, value);
					} else if (key.equals(MEDIA_SESSION_VIDEO_CODECS)) {
						// Replace comma with space
						value = value.replace(',', ' ');
						
						properties.setProperty(key, value);
					} else if (key.equals(MEDIA_SESSION_CRYPTO_SUITE)) {
						// Handle known values
						for (int j = 0; j < MediaPolicyResolver.SOFTPHONE_CRYPTO_SUITES.length; j++) {
							// Only an exact whole-value match with a known suite is converted, and
							// entries with an empty first column are skipped. The one suite value
							// is then written to both the audio and the video crypto suite keys;
							// the policy's own key is never set.
							if(!MediaPolicyResolver.SOFTPHONE_CRYPTO_SUITES[j][0].equals("") && value.equals(MediaPolicyResolver.SOFTPHONE_CRYPTO_SUITES[j][1])) {
								String crypto = value.replace(MediaPolicyResolver.SOFTPHONE_CRYPTO_SUITES[j][1], MediaPolicyResolver.SOFTPHONE_CRYPTO_SUITES[j][0]);
								properties.setProperty(MEDIA_SESSION_AUDIO_CRYPTO_SUITE, crypto);
								properties.setProperty(MEDIA_SESSION_VIDEO_CRYPTO_SUITE, crypto);
								// The first matching entry wins; a value with no match leaves both
								// crypto suite keys unchanged.
								break;
							}
						}
					} else if (key.equals(Preferences.NAT_ENABLED)) {
						// Override NAT enabled policy
						// analyze the policy value *before* overriding the property value
						// NAT is enabled ...
						if (Boolean.TRUE.toString().equals(value)) {
							// ... so turn off "validate response received" setting
							properties.setProperty(Preferences.SIP_VALIDATE_RESPONSE_RECEIVED, Boolean.FALSE.toString());
						}
						// A NAT value of "true" also forces sip.validate.response.received to
						// false; any other value leaves that setting alone.
						properties.setProperty(key, value);
					} else if (key.equals(MEDIA_SESSION_VIDEO_RESOLUTION)) {
						// Check for the newest custom video resolution policy
						Policy customVideoResPolicy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.customVideoResolution");
						String customVideoRes = customVideoResPolicy != null ? customVideoResPolicy.getAttrValue().toString() : null;
						// A valid av.customVideoResolution policy takes precedence over the plain
						// resolution policy value.
						if (customVideoRes != null && MediaPolicyResolver.getInstance().isValidCustomVideoResolution(customVideoRes)) {
							if (LOGGER.isLoggable(Level.FINEST)) {
								StringBuffer sb = new StringBuffer();
								sb.append("Overriding ").append(value);
								sb.append(" with ").append(customVideoRes);
								LOGGER.logp(Level.FINEST, CNAME, "getProperties", sb.toString());
							}
							value = customVideoRes;
						}

						// Set the property value
						properties.setProperty(key, value);

						// Register the capability value if it is changed.
						if (!value.equals(PeopleUtil.getLocalPerson(communityId).getCapablityValue("com.ibm.st.capVideoResolution"))) {
							// The capability is registered again only when the value differs from
							// the local person's current one, so repeated calls with the same
							// value do not re-register.
							CapabilityUtil.registerCapability("com.ibm.st.capVideoResolution", value, Activator.PLUGIN_ID, communityId);
						}
					} else {
						// Default case - just set the prop value
						properties.setProperty(key, value);
					}
				} // policy != null ?
			} // for (int i = 0; i < MediaPolicyResolver.SOFTPHONE_PREFS_POLICIES.length; i++)
		} // if (getBoolean("community.policies.enabled")) - overriding of properties

		// Return the current preference settings
		return properties;
	}

	
	/**
	 * Check whether the property exists in the properties file. If not, consult internal preference store 
	 * @param key
	 * @param properties
	 * @return the value, or null if none was found
	 */
	public Object getProperty(String key, Properties properties)
	{	
		Object value = null;
		if(key != null && properties != null)
		{
			//check in properties first
			value = properties.get(key);	
			// A key present in the given properties always wins; the lookup below runs only when
			// it is missing.
			if(value == null)
			{
				//retrieve community property
				String communityId = properties.getProperty(COMMUNITY_ID);
				if(communityId != null)
				{
					// With a community id the lookup applies that community's policy overrides;
					// otherwise the plain stored values are used.
					value = getProperties(communityId).get(key);
				} else {
					// If community.id is null, then we should consult the preference store	
					value = getProperties().getProperty(key);
				}
			} 
		}
		
		// Returns null when the key or properties is null, or when no source holds the key.
		return value;
	}

	/**
	 * Return all non-empty properties named
	 * @return properties values
	 */
	public String[] preferenceNames()
	{
		String[] _preferenceNames = new String[0];
		java.util.List nonEmpty = new ArrayList(_preferenceNames.length);
		for (int i = 0; i < preferenceNames.size(); i++)
		{
			String name = (String)preferenceNames.get(i);
			String value = getString(name);
			// Names whose value is the empty string are left out.
			if (!value.equals(""))
			{
				nonEmpty.add(name);
			}
		}
		_preferenceNames = new String[nonEmpty.size()];
		return (String[])nonEmpty.toArray(_preferenceNames);
	}

	/**
	 * Return all preference names, empty or non-empty
	 * @return preference names
	 */
	public List getPreferenceNames()
	{
		// Returns the live internal list, not a copy, so changes by the caller affect this
		// registry.
		return preferenceNames;
	}
	
	/**
	 * Save preferences
	 * @throws IOException
	 */
	public void save() throws IOException
	{
		// Saving only happens in plugin mode; in standalone mode this does nothing and values last
		// only for this run.
		if (Activator.getDefault() != null)
		{
			Activator.getDefault().savePluginPreferences();
		}
	}

	
	/**
	 * Prefix of environment variables holding softphone preferences
	 */
	private static final String ENV_PREFIX = "ST_SOFTPHONE_";

	/**
	 * Obtain the environment properties
	 */
	private Properties getEnvProperties() {
		Properties props = new Properties();
		for (Iterator iter = System.getenv().entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			String name = (String)entry.getKey();
			String value = (String)entry.getValue();
			// Only variables with this prefix count. The rest is lower-cased and '_' becomes '.',
			// so ST_SOFTPHONE_SIP_MTU_LENGTH maps to sip.mtu.length. Keys that themselves contain
			// '_' cannot be reached this way.
			if (name.startsWith(ENV_PREFIX)) {
				name = name.substring(ENV_PREFIX.length());
				name = name.replace('_', '.');
				name = name.toLowerCase();
				props.setProperty(name, value);
			}
		}
		return props;
	}

	/**
	 * Constants
	 */
	public static final String SIP_AUTH_TYPE_BASIC = "Basic"; //$NON-NLS-1$
	public static final String SIP_AUTH_TYPE_DIGEST = "Digest"; //$NON-NLS-1$
	public static final String SIP_AUTH_TYPE_LTPA = "LTPA"; //$NON-NLS-1$
	public static final String SIP_AUTH_TYPE_NONE = "none"; //$NON-NLS-1$
	
	/**
	 * True if the value of the Call-Id header value in a REGISTER message
	 * is to be dynamically generated
	 */
	public static final String SIP_REGISTER_DYNAMIC_CALLID = "sip.register.dynamic.callid"; //$NON-NLS-1$
	
	/**
	 * Property to indicate whether all the bindings are to be removed on the SIP Proxy
	 */
	public static final String SIP_REGISTER_REMOVE_BINDINGS = "sip.register.remove.bindings"; //$NON-NLS-1$
	
	/**
	 * SIP Registration Retry delay
	 */
	public static final String SIP_REGISTER_RETRY_DELAY = "sip.register.retry.delay"; //$NON-NLS-1$
	
	/**
	 * SIP properties
	 */
	public static final String SIP_USER_AGENT = "sip.user.agent"; //$NON-NLS-1$
	public static final String SIP_USER_NAME = "sip.user.name"; //$NON-NLS-1$
	public static final String SIP_LISTENING_ADDRESS = "sip.listening.address"; //$NON-NLS-1$
	public static final String SIP_OUTBOUND_PROXY = "javax.sip.OUTBOUND_PROXY"; //$NON-NLS-1$
	public static final String SIP_LISTENING_PORT = "sip.listening.port"; //$NON-NLS-1$
	public static final String SIP_LISTENING_PORT_RANGE = "sip.listening.port.range"; //$NON-NLS-1$
	public static final String SIP_LISTENING_TRANSPORTS = "sip.listening.transports"; //$NON-NLS-1$
	public static final String SIP_KEYSTORE_FILENAME = "sip.keystore.filename"; //$NON-NLS-1$
	public static final String SIP_KEYSTORE_PASSWORD = "sip.keystore.password"; //$NON-NLS-1$
	public static final String SIP_VALIDATE_MESSAGE_PATH = "sip.validate.message.path"; //$NON-NLS-1$
	public static final String SIP_VALIDATE_RESPONSE_RECEIVED = "sip.validate.response.received"; //$NON-NLS-1$
	public static final String SIP_SIGNAL_MUTE_AUDIO = "sip.signal.mute.audio"; //$NON-NLS-1$
	public static final String SIP_SIGNAL_MUTE_VIDEO = "sip.signal.mute.video"; //$NON-NLS-1$
	
	/**
	 * Media manager to use
	 */
	public static final String MEDIA_MANAGER = "media.manager"; //$NON-NLS-1$
	
	
	/**
	 * Media properties
	 */
	public static final String MEDIA_SESSION_NAME = "media.session.name"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_ADDRESS = "media.session.address"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO_PORT = "media.session.audio.port"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_PORT = "media.session.video.port"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO = "media.session.audio"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO_AUTOMUTE = "media.session.audio.automute"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO_CODECS = "media.session.audio.codecs"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO_SIGNAL_MUTE = "media.session.audio.signal.mute"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO = "media.session.video"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_AUTOMUTE = "media.session.video.automute"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_CODECS = "media.session.video.codecs"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_RESOLUTION = "media.session.video.resolution"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_MAX_BITRATE = "media.session.video.max.bitrate"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_MIN_FRAME_RATE = "media.session.video.min.frame.rate"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_SIGNAL_MUTE = "media.session.video.signal.mute"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_QOS = "media.session.qos"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_SOLICIT_INCREMENT_ORIGIN = "media.session.solicit.increment.origin"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO_CRYPTO_SUITE = "media.session.audio.crypto.suite"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO_CRYPTO_PARAMS = "media.session.audio.crypto.params"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_AUDIO_CRYPTO_VALUE = "media.session.audio.crypto.value"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_CRYPTO_SUITE = "media.session.video.crypto.suite"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_CRYPTO_PARAMS = "media.session.video.crypto.params"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_CRYPTO_VALUE = "media.session.video.crypto.value"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_SIGNAL_PACKET_LOSS = "media.session.video.signal.packet.loss"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_VIDEO_INACTIVE_STOP = "media.session.video.inactive.stop"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_CONFERENCE_ID = "media.session.placeid"; //$NON-NLS-1$
	
	public static final String MEDIA_SESSION_TURN_UDP_HOST = "media.session.turn.udp.host"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_TURN_UDP_PORT = "media.session.turn.udp.port"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_TURN_TCP_HOST = "media.session.turn.tcp.host"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_TURN_TCP_PORT = "media.session.turn.tcp.port"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_TURN_TCP_ENABLED = "media.session.turn.tcp.enabled"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_ICE_RTO = "media.session.ice.rto"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_ICE_RC = "media.session.ice.rc"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_ICE_RM = "media.session.ice.rm"; //$NON-NLS-1$
	public static final String MEDIA_SESSION_ICE_ENABLED = "media.session.ice.enabled"; //$NON-NLS-1$
	
	
	public static final String TRANSPORT_RTP_AVP = "RTP/AVP"; //$NON-NLS-1$
	public static final String TRANSPORT_TCP_RTP_AVP = "TCP/RTP/AVP"; //$NON-NLS-1$
	public static final String TRANSPORT_RTP_SAVP = "RTP/SAVP"; //$NON-NLS-1$
	public static final String CRYPTO_SUITE_AES_CM_128_HMAC_SHA1_80 = "AES_CM_128_HMAC_SHA1_80"; //$NON-NLS-1$
	public static final String CRYPTO_SUITE_AES_CM_128_HMAC_SHA1_32 = "AES_CM_128_HMAC_SHA1_32"; //$NON-NLS-1$
	public static final String CRYPTO_SUITE_F8_128_HMAC_SHA1_80 = "F8_128_HMAC_SHA1_80"; //$NON-NLS-1$
	public static final String CRYPTO_SUITE_ST_FIPS = "ST_FIPS"; //$NON-NLS-1$
	public static final String CRYPTO_SUITE_ST_RC2 = "ST_RC2"; //$NON-NLS-1$
	public static final String COMFORT_NOISE_ENCODING = "CN"; //$NON-NLS-1$
	public static final String TELEPHONE_EVENT_ENCODING = "telephone-event"; //$NON-NLS-1$
	public static final String PCMU_ENCODING = "PCMU"; //$NON-NLS-1$
	public static final String PCMA_ENCODING = "PCMA"; //$NON-NLS-1$
	public static final String G729_ENCODING = "G729"; //$NON-NLS-1$
	
	/**
	 * SIP property defaults
	 */
	public static final String DEFAULT_AUDIO_CODECS = "ISAC iLBC G7221-32 G7221-24 G7221-16 PCMU PCMA telephone-event CN"; //$NON-NLS-1$
	public static final String DEFAULT_VIDEO_CODECS = "H264 H263"; //$NON-NLS-1$
			
	public static final String DEFAULT_SIP_USER_AGENT = "Sametime-Softphone";

}
