package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;

/**
 * The base event relating to the telephony service.
 *  
 */
public class ServiceEventImpl extends CallEventImpl implements
		ServiceEvent {
	private static final long serialVersionUID = 1L;
	
	// Id of the community hosting this service
	private String _communityId = null;
	// Id of the service provider that initiated the event
	private String _providerId = null;
	// Service type that's currently serving telephony requests
	private String _serviceType = null;
	
	/**
	 * All three IDs stay null until the matching setters are called; nothing here checks them.
	 */
	ServiceEventImpl(){
		super();
	}

	public String getCommunityId() {
		return _communityId;
	}

	public String getProviderId() {
		return _providerId;
	}

	public String getServiceType() {
		return _serviceType;
	}

	public void setProviderId(String providerId) {
		this._providerId = providerId;
	}

	public void setServiceType(String serviceType) {
		this._serviceType = serviceType;
	}
	
	/**
	 * No check is made, so null or blank community IDs are stored as given.
	 */
	public void setCommunityId(String communityId){
		this._communityId =communityId;
	}

}
