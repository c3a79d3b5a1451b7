package com.ibm.collaboration.realtime.telephony.internal.provider;

import java.util.Properties;

/**
 * Instances of this interface represent a provider of telephony services.
 *
 * @see ServiceProviderManager
 */
public interface ServiceProvider
{
    @SuppressWarnings("javadoc")
    public boolean isH323UriSupported();

    @SuppressWarnings("javadoc")
    public boolean isSipUriSupported();

    @SuppressWarnings("javadoc")
    public boolean isTelUriSupported();

    public boolean isAvailable();

    public boolean isTelephonyAvailable();

    public boolean isValid();

    public boolean isAudioVideoAvailable();

    public boolean isVideoSupported();

    public boolean isCapabilitySupported(String capability);

    public int getMaximumAudioParticipants();

    public int getMaximumVideoParticipants();

    public String getId();

    public String getDisplayName();

    /**
     * Reads a single key of the provider's configuration; getConfigurationProperties returns the
     * whole set.
     */
    public String getConfigurationProperty(String key);

    public Properties getConfigurationProperties();

    /**
     * Returns the unique ID associated with this service provider.
     * This unique ID distinguishes service providers having the same ID
     * but that are part of different Sametime communities
     * @return the unique ID for this service provider.
     */
    public String getUniqueId();
    
    /**
     * Settings used to generate call-in information for this provider; replaced through
     * setConferenceSetttings, whose name keeps its triple t.
     */
    public ConferenceSettings getConferenceSettings();
    
    /**
     * Sets the ConferenceSettings for this ServiceProvider.
     * @param settings the ConferenceSettings for this ServiceProvider.
     */
    public void setConferenceSetttings(ConferenceSettings settings);

    /**
     * Identifies the community this provider belongs to. Providers with the same getId in
     * different communities differ only by this and by getUniqueId.
     */
    public String getCommunityId();

    public boolean isSametimeAudioVideoProvider();
}
