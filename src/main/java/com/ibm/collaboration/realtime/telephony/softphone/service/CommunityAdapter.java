/*
 * Relays instant-messaging community events to the softphone service providers and logs each event
 * at FINE. When a login token is generated (type 5 with a non-null token), or when a login (1) or
 * logout (2) occurs, the adapter queues a task on its own single background thread. That task asks
 * each provider returned by Activator to handle the event, so providers are called off the
 * caller's thread in the order the events arrived. The first login seen by any instance also loads
 * the telephony services once. Service-hub, community-service and status events are only logged.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceListener;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CommunityAdapter implements CommunityListener, ServiceListener {
	private static final Logger	 LOGGER	= LoggingUtil.LOGGER;
	private static final String	 CNAME	= CommunityAdapter.class.getName();

	/**
	 * One worker thread runs queued provider notifications one at a time, in submission order, so
	 * a login's notifications finish before a later logout's start. Each adapter instance owns a
	 * separate executor.
	 */
	private ExecutorService		 executor = Executors.newSingleThreadExecutor();

	/**
	 * Static, so the flag is shared by every adapter instance; it is cleared on the first type-1
	 * login event any of them receives.
	 */
	private static boolean _firstLogin = true;

    public void handleCommunityLifecycleEvent(final CommunityLifecycleEvent event) {
    	// Copied into finals so the queued Runnable can read them after this method returns.
    	final int type = event.getType();
    	final String communityId = event.getCommunityId();
    	final String loginToken = event.getLoginToken();
		if (LOGGER.isLoggable(Level.FINE)) {
			// The token is written as "***" when present, so its value never reaches the log.
			LOGGER.logp(Level.FINE, CNAME, "handleCommunityLifecycleEvent", //$NON-NLS-1$
					new StringBuffer().append("community=").append(CommunityUtil.getCommunityHost(communityId)) //$NON-NLS-1$
							.append(" communityId=").append(communityId). //$NON-NLS-1$
							append(" type=").append(event.getType()). //$NON-NLS-1$
							append(" loginToken=").append(loginToken != null ? "***" : null).toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
    	// type 5: a login token was generated for the community
    	if (type == 5 && loginToken != null) {
    		executor.submit(new Runnable() {
    			public void run() {
    				try {
    					// The provider list is read when the task runs, not when the event
    					// arrived.
    					List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
    					for (int i = 0; i < softphoneServiceProviders.size(); i++) {
    						((SoftphoneServiceProvider) softphoneServiceProviders.get(i)).handleTokenGenerated(communityId, loginToken);
    					}
    				}
    				catch (Throwable e) {
    					// A throwing provider ends the loop, so providers after it in the list
    					// miss this event; the error is logged only at FINE.
    					LOGGER.logp(Level.FINE, CNAME, "handleCommunityLifecycleEvent", e.toString(),e); //$NON-NLS-1$
    				}
    			}
    		});
    	}    	
    }
    public void handleCommunityLoginEvent(CommunityLoginEvent loginEvent) {
    	final String communityId = loginEvent.getCommunityId();
    	final int eventType = loginEvent.getType();
    	if (LOGGER.isLoggable(Level.FINE)) {
    		StringBuffer buffer = new StringBuffer();
    		buffer.append("community=").append(CommunityUtil.getCommunityHost(communityId)); //$NON-NLS-1$
            buffer.append(" communityId=").append(communityId); //$NON-NLS-1$
            buffer.append(" type=").append(loginEvent.getType()); //$NON-NLS-1$
            if (1 == loginEvent.getType()) {
            	buffer.append(" logged in"); //$NON-NLS-1$
            }
            else if (2 == loginEvent.getType()) {
            	buffer.append(" logged out"); //$NON-NLS-1$
            }
            // The local person is looked up only for the log message, so this lookup is skipped
            // when FINE logging is off.
            Person localPerson = PeopleUtil.getLocalPerson(communityId);
            if (localPerson != null) {
            	buffer.append(" person=").append(localPerson); //$NON-NLS-1$
                buffer.append(" id=").append(localPerson.getId()); //$NON-NLS-1$
                buffer.append(" contactId=").append(localPerson.getContactId()); //$NON-NLS-1$
                buffer.append(" displayName=").append(localPerson.getDisplayName()); //$NON-NLS-1$        	
            }
            LOGGER.logp(Level.FINE, CNAME, "handleCommunityLoginEvent", buffer.toString()); //$NON-NLS-1$        	
    	}

    	// The flag is cleared before loading, so later logins skip the load. The load runs on the
    	// caller's thread, before the provider notifications below are queued.
    	if (_firstLogin && 1 == loginEvent.getType()) {
    		_firstLogin = false;
    		TelephonyUtil.loadTelephonyServices();
    	}

    	if (1 == loginEvent.getType() ||
    		2 == loginEvent.getType()) {
    		executor.submit(new Runnable() {
    			public void run() {
    				try {
    					List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
    					for (int i = 0; i < softphoneServiceProviders.size(); i++) {
    						SoftphoneServiceProvider provider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
    						// Only types 1 and 2 pass the outer check, so exactly one of these
    						// branches runs for each provider.
    						if (eventType == 1) {
    							provider.handleCommunityLogin(communityId);    							
    						}
    						else if (eventType == 2) {
    							provider.handleCommunityLogout(communityId);
    						}
    					}
    				}
    				catch (Throwable e) {
    					LOGGER.logp(Level.FINE, CNAME, "handleCommunityLoginEvent", e.toString(), e); //$NON-NLS-1$
    				}
    			}
    		});
    	}
    }
	/**
	 * Community service events lead to no action beyond the FINE log entry.
	 */
	public void handleCommunityServiceEvent(CommunityServiceEvent event) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleCommunityServiceEvent", //$NON-NLS-1$
					new StringBuffer().append("community=").append(CommunityUtil.getCommunityHost(event.getCommunityId())) //$NON-NLS-1$
									  .append(" communityId=").append(event.getCommunityId()). //$NON-NLS-1$
									  append(" type=").append(event.getType()).toString()); //$NON-NLS-1$
        }    	
    }
    public void handleCommunityStatusEvent(CommunityStatusEvent event) {
    	if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleCommunityStatusEvent", //$NON-NLS-1$
				new StringBuffer().append("community=").append(CommunityUtil.getCommunityHost(event.getCommunityId())) //$NON-NLS-1$
			                  .append(" communityId=").append(event.getCommunityId()). //$NON-NLS-1$
			                  append(" type=").append(event.getType()). //$NON-NLS-1$
			                  append(" status=").append(event.getStatus()). //$NON-NLS-1$
			                  append(" message=").append(event.getStatusMessage()).toString()); //$NON-NLS-1$
    	}    	
    }
	/**
	 * Service-hub events are only logged; the type, service type and service object are read for
	 * the log message alone.
	 */
	public void handleServiceEvent(ServiceEvent event) {
		final int type = event.getType();
		final String serviceType = event.getServiceType();
		final Object service = event.getService();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleServiceEvent", //$NON-NLS-1$
									new StringBuffer().append("type=").append(type). //$NON-NLS-1$
									 	 append(" serviceType=").append(serviceType). //$NON-NLS-1$
									 	 append(" service=").append(service).toString()); //$NON-NLS-1$
		}

	}
}
