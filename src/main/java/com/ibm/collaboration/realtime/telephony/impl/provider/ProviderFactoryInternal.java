package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;

import java.util.Properties;
import java.util.Set;

/**
 * Internal interface to the ProviderFactory.
 */

public abstract class ProviderFactoryInternal extends ProviderFactory {
	/** The singleton instance created immediately when classloaded. */
	private static final ProviderFactoryInternal _providerFactory = new ProviderFactoryImpl();

	/**
	 * Create a conferenceSettings instance.
	 *
	 * @param p The properties describing the conferenceSettings.
	 * @return The conferenceSettings instance.
	 */
	public abstract ConferenceSettingsInternal createConferenceSettings(Properties p);

	/**
	 * Create a ServiceProviderInternal instance.
	 *
	 * @param p The properties corresponding to the provider.
	 * @param types The set of supported mimetypes.
	 * @return The ServiceProviderInternal instance.
	 */
	public abstract ServiceProviderInternal createServiceProvider(Properties p, Set<String> types);

	/**
	 * Get the singleton ProviderFactoryInternal instance.
	 *
	 * @return The ProviderFactoryInternal instance.
	 */
	public static ProviderFactoryInternal getInstanceInternal() {
		// The instance is created when the class is initialized, so each call returns the same
		// factory without any locking.
		return _providerFactory;
	}
}
