package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProviderManager;

/**
 * Lets the manager receive call events through CallListener and adds community logout handling.
 */
public interface ServiceProviderManagerInternal extends ServiceProviderManager, CallListener {

	
	/**
	 * Update this manager and all providers managed to remove any providers
	 * associated with the specified community ID, because the community has
	 * logged out.
	 * @param communityId ID of the community which has logged out.
	 */
	public void handleCommunityLogout(String communityId);
	
}
