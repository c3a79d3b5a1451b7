package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.ConferenceSettings;

import java.util.Properties;

/**
 * Internal extension of the ConferenceSettings interface.
 */

public interface ConferenceSettingsInternal extends ConferenceSettings {
	/**
	 * Update or Add the specified properties to the conferenceSettings object.
	 * 
	 * @param p The properties to be updated.
	 */
	public void updateConfigurationProperties(Properties p);
}
