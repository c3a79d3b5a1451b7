package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;

import java.util.Properties;
import java.util.Set;

/**
 * Internal contract for the provider registry. It adds lifecycle, availability and update
 * operations to the public ServiceProvider interface.
 */
public interface ServiceProviderInternal extends ServiceProvider {
    /**
     * Invalidate the service provider.
     */
    void invalidate();

    /**
     * Is the capabilities used to create this service provider are the same as
     * the given set?
     * 
     * @param capabilities
     *            the new capabilities set, cannot be null.
     * @return true if equal; otherwise false.
     */
    boolean isSameCapabilities(Set<String> capabilities);

    /**
     * Sets the Audio Video conferencing availability.
     * 
     * @param isAvailable
     *            true if available; otherwise false.
     */
    void setAudioVideoAvailable(boolean isAvailable);

    /**
     * Sets the service provider capabilities.
     * 
     * @param capabilities
     *            the service provider capabilities.
     */
    void setSupportedCapabilities(Set<String> capabilities);

    /**
     * Sets the telephony availability.
     * 
     * @param isAvailable
     *            true if available; otherwise false.
     */
    void setTelephonyAvailable(boolean isAvailable);

    /**
     * Update the configuration properties with additional ones. If the
     * properties contain a provider ID or community ID, they must be the same
     * as the originally set ones.
     * 
     * @param configProperties
     *            the new properties to add.
     */
    void updateConfigurationProperties(Properties configProperties);
}
