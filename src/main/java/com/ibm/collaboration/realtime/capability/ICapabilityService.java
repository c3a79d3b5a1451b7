package com.ibm.collaboration.realtime.capability;

import java.util.List;

/**
 * API for managing ST capabilities.
 */
public interface ICapabilityService {

	/**
	 * Capability value indicating support cannot be determined.
	 */
	public static final String CAPABILITY_PRODUCT_VERSION_UNKNOWN = "unknown"; //$NON-NLS-1$
	
	/**
	 * Capability ID for the product version.
	 */
	public static final String CAPABILITY_PRODUCT_VERSION = "com.ibm.st.cap.prodVersion"; //$NON-NLS-1$

	/**
	 * Registers a capability with the system. If a capability with the same id has already been
	 * registered, then capabilityValue is used to update the capability's value.
	 * 
	 * @param capabilityId		the capability id
	 * @param capabilityValue   the string representation of the capability's value
	 * @param capabilityType	the capability's type
	 * @return a boolean value indicating whether the capability was successfully registered.
	 */
	public boolean registerCapability(String capabilityId, String capabilityValue, String capabilityType);

	/**
	 * Registers a capability with the system. If a capability with the same id has already been
	 * registered, then capabilityValue is used to update the capability's value.
	 * 
	 * @param capabilityId		the capability id
	 * @param capabilityValue   the string representation of the capability's value
	 * @param capabilityType	the capability's type
	 * @param communityId		the community's id
	 * @return a boolean value indicating whether the capability was successfully registered.
	 */
	public boolean registerCapability(String capabilityId, String capabilityValue, String capabilityType, String communityId);
	

	/**
	 * Unregister a capability from the system. This will cause the
	 * system to forget about the capability.
	 * 
	 * @param capabilityId		the id of the capability being unregistered
	 * @return					a boolean value indicating whether the capability
	 * 							was successfully unregistered.
	 */
	public boolean unregisterCapability(String capabilityId);

	/**
	 * Unregister a capability from the system. This will cause the
	 * system to forget about the capability.
	 * 
	 * @param capabilityId		the id of the capability being unregistered
	 * @param communityId		the community's id
	 * @return					a boolean value indicating whether the capability
	 * 							was successfully unregistered.
	 */
	public boolean unregisterCapability(String capabilityId, String communityId);
	
	/**
	 * Returns whether capability associated with capabilityId is supported.
	 * 
	 * @param capabilityId		the capability id
	 * @param communityId		the community id 
	 * @return					whether the capability is supported
	 */
	public boolean isCapabilitySupported(String capabilityId, String communityId);

	/**
	 * Returns the list of all capabilities registered with ST.
	 * 
	 * @return	A list of Capability objects
	 */
	public List getCapabilities();
	
	/**
	 * Adds a listener to be notified when a capability is registered, updated, or unregistered.
	 * 
	 * @param	listener	The listener to be notified.
	 */
	public void addCapabilityListener(ICapabilityListener listener);
	
	/**
	 * Removes a listener to be notified when a capability is registered, updated, or unregistered.
	 * 
	 * @param	listener	The listener to be removed.
	 */
	public void removeCapabilityListener(ICapabilityListener listener);
}
