/*
 * Static facade that forwards each call to the single CapabilityServiceImpl instance, so callers
 * need no service reference of their own. The register and unregister helpers discard the boolean
 * results the service returns. Callers that need those results must call getCapabilityService
 * directly.
 */
package com.ibm.collaboration.realtime.capability;

import com.ibm.collaboration.realtime.capability.internal.CapabilityServiceImpl;

import java.util.List;

public class CapabilityUtil {
	
	/**
	 * Gets the Capability Service singleton.
	 * 
	 * @return The capability service.
	 */
	public static ICapabilityService getCapabilityService() {
		
		return CapabilityServiceImpl.getInstance();
	}
	
	/**
	 * Returns the service's own backing list, not a copy, so it reflects later registrations.
	 */
	public static List getCapabilities() {
		
		return getCapabilityService().getCapabilities();
	}
	
	public static void registerCapability(String capabilityId, String capabilityValue, String capabilityType) {
		
		getCapabilityService().registerCapability(capabilityId, capabilityValue, capabilityType);
	}

	public static void registerCapability(String capabilityId, String capabilityValue, String capabilityType, String communityId) {
		
		getCapabilityService().registerCapability(capabilityId, capabilityValue, capabilityType, communityId);
	}

	public static void unregisterCapability(String capabilityId) {
		
		getCapabilityService().unregisterCapability(capabilityId);
	}

	public static void unregisterCapability(String capabilityId, String communityId) {
		
		getCapabilityService().unregisterCapability(capabilityId, communityId);
	}

	public static void addCapabilityListener(ICapabilityListener listener) {
		
		getCapabilityService().addCapabilityListener(listener);
	}

	public static void removeCapabilityListener(ICapabilityListener listener) {
		
		getCapabilityService().removeCapabilityListener(listener);
	}
}
