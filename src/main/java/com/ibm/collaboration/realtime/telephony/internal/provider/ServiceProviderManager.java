package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.CallListener;

import java.util.List;

/**
 * Instances of this interface provide access to manage service providers and
 * add ServiceListeners to listen for changes in service providers.
 *
 * @see ServiceProvider
 */
public interface ServiceProviderManager extends CallListener
{
    /**
     * The service id of a service which provides audio/video capability via Sametime Unyfied Telephony
     */
    public static final String SERVICE_ID_SAMETIME_AV = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService";
    
    /**
     * The service id of a service which provides SUT capability
     */
    public static final String SERVICE_ID_SUT = "com.ibm.collaboration.realtime.telephony.sti.service";
    
    /**
     * Another SUT service id; it has the same value as SERVICE_ID_SAMETIME_AV.
     */
    public static final String SERVICE_ID_SUT_LITE = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService" ;
    /**
     * Adds a listener to listen to changes in service providers.
     *
     * @param listener
     *        the ServiceListener to add
     */
    public void addServiceListener(ServiceListener listener);

    /**
     * Gets the first ServiceProvider (regardless of the community it is in) 
     * with the specified ID, or null if no such ServiceProvider exists.
     *
     * @param id
     *        the ID of the ServiceProvider
     * @return the ServiceProvider, or null
     */
    public ServiceProvider getProvider(String id);

    /**
     * Gets the ServiceProvider (for a given community) with the specified ID, 
     * null if no such ServiceProvider exists.
     *
     * @param id
     *        the ID of the ServiceProvider
     * @return the ServiceProvider, or null
     */
    public ServiceProvider getProvider(String id, String communityId);
    
    /**
     * Gets the ServiceProvider with the specified unique ID, or null if no
     * such service provider exists.  Note that unless a specific community
     * is used in creating the Unique ID (such as through a dialog box) the
     * Unique ID will be the same as the ID and therefore this method will be
     * identical to getProvider(id).
     *
     * @param uniqueId
     *        the unique id of the service provider
     * @return the service provider with the specified unique ID, or null
     * if there is no such service provider
     */
    public ServiceProvider getProviderByUniqueId(String uniqueId);

    /**
     * Gets all available ServiceProviders.
     *
     * @return a list of available ServiceProviders, or an empty list if no
     * such ServiceProviders exist
     */
    public List<ServiceProvider> getProviders();

    /**
     * Gets all available ServiceProviders for the specified community.
     *
     * @param communityId the community to use
     * @return a list of available ServiceProviders, or an empty list if no
     * such ServiceProviders exist
     */
    public List<ServiceProvider> getProviders(String communityId);
    
    /**
     * Gets a list of ServiceProviders for all communities supporting all of the specified
     * capabilities.
     *
     * @param capabilities
     *        Capabilities to use in providing the list of ServiceProviders.
     * @return list of ServiceProviders supporting the requested capabilities, or an
     * empty list if no ServiceProviders exist with the capabilities
     */
    public List<ServiceProvider> getProvidersByCapability(String[] capabilities);

    /**
     * Gets a list of ServiceProviders for the specified community supporting all of the specified
     * capabilities.
     *
     * @param communityId Community to connect ServiceProviders for.
     * @param capabilities
     *        Capabilities to use in providing the list of ServiceProviders.
     * @return list of ServiceProviders supporting the requested capabilities, or an
     * empty list if no ServiceProviders exist with the capabilities
     */
    public List<ServiceProvider> getProvidersByCapability(String[] capabilities, String communityId);

    /**
     * Removes the listener from the listeners of this ServiceProviderManager.
     *
     * @param listener
     *        the ServiceListener to remove
     */
    public void removeServiceListener(ServiceListener listener);
}
