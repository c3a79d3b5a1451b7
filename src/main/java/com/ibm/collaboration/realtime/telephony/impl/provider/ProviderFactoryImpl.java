/*
 * Concrete provider factory that hands out conference settings and service provider objects and
 * resolves the meeting conference settings manager. Settings and providers are built fresh on each
 * create call, while the service provider manager is one instance held for the factory's lifetime.
 * The settings manager is looked up from ServiceHub on first request and cached, so later calls
 * skip the lookup.
 */
package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.ServiceUnavailableException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManager;
import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingConferenceSettingsManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProviderManager;

import java.util.Properties;
import java.util.Set;

import org.eclipse.osgi.util.NLS;

/**
 * Implementation of the internal ProviderFactory.
 */

public class ProviderFactoryImpl extends ProviderFactoryInternal {
	private ServiceProviderManagerImpl _providerManager = new ServiceProviderManagerImpl();
	/**
	 * Stays null until a lookup succeeds, so a failed lookup is retried on the next call.
	 */
	private MeetingConferenceSettingsManager _settingsManager = null;
	private static final String SETTINGS_MANAGER_SERVICE_NAME = "MeetingConferenceSettingsManager"; //$NON-NLS-1$

	ProviderFactoryImpl() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.impl.provider.ProviderFactoryInternal#createConferenceSettings(java.util.Properties)
	 */
	public ConferenceSettingsInternal createConferenceSettings(Properties properties) {
		return new ConferenceSettingsImpl(properties);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory#createServiceProviderManager()
	 */
	public ServiceProviderManager createServiceProviderManager() {
		// Returns the same shared manager on every call rather than creating one.
		return _providerManager;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.impl.provider.ProviderFactoryInternal#createServiceProvider(java.util.Properties, java.util.Set)
	 */
	public ServiceProviderInternal createServiceProvider(Properties properties, Set<String> mimeInfo) {
		return new ServiceProviderImpl(properties, mimeInfo);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory#getMeetingConferenceSettingsManager()
	 */
	public synchronized MeetingConferenceSettingsManager getMeetingConferenceSettingsManager() throws TelephonyServiceException {
		// The method is synchronized so concurrent first calls perform a single lookup and all see
		// the cached result.
		if (_settingsManager == null) {
			String errMsg = null;
			ServiceException excep = null;
			try {
				Object service = ServiceHub.getService(MeetingConferenceSettingsManagerInternal.SERVICE_TYPE);
				// instanceof is also false for a null service, so a missing registration reports
				// the invalid service type message without a cause.
				if (service instanceof MeetingConferenceSettingsManager) {
					_settingsManager = (MeetingConferenceSettingsManager) service;
				} else {
					errMsg = NLS.bind(Errors.invalid_service_type, SETTINGS_MANAGER_SERVICE_NAME);
				}
			} catch (ServiceException e) {
				errMsg = NLS.bind(Errors.provider_not_found, SETTINGS_MANAGER_SERVICE_NAME);
				excep = e;
			}
			// Reached with no manager only after one of the two failures above; the exception
			// carries the chosen message and the ServiceException cause, which is null for a type
			// mismatch.
			if (_settingsManager == null)
				ExceptionThrower.throwServiceException(new ServiceUnavailableException(errMsg, excep));
		}
		return _settingsManager;
	}
}
