package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesChangedEvent;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceListener;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

public class ServiceProviderManagerImpl implements ServiceProviderManagerInternal {
	
	private static final Logger _logger = Logger.getLogger(ServiceProviderManagerImpl.class.getPackage().getName());
	
	/** This hashtable is the "master" table of service providers, mapping unique provider IDs as keys to ServiceProvider objects. */
	private final Hashtable<String, ServiceProviderInternal> _providers = new Hashtable<String, ServiceProviderInternal>();	
	
	/** Event listeners */
	private final transient ListenerList _serviceListeners = new ListenerList();
	
	/* Names of the ServiceListener methods invoked via reflection. */
	private static final String METHOD_SERVICE_AVAILABLE = "handleServiceAvailable";
	private static final String METHOD_SERVICE_UNAVAILABLE = "handleServiceUnavailable";
	private static final String METHOD_SERVICE_UPDATED = "handleServiceUpdated";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 */
	ServiceProviderManagerImpl() {
		super();
	}

	@Override
	public void addServiceListener(ServiceListener serviceListener) {
		if(serviceListener == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		
		_serviceListeners.add(serviceListener);
	}

	@Override
	public ServiceProvider getProvider(String id) {
		if(id != null) {
			// Linear search over all communities; the first provider with a matching ID wins, and
			// which one is first is not fixed when several communities share the ID.
			for(ServiceProvider provider : _providers.values()) {
				if(id.equals(provider.getId())) {
					return provider;
				}
			}
		} else if(_logger.isLoggable(Level.FINE)) {
			_logger.fine("Null service provider ID passed to getProvider");
		}
		return null;
	}
	
	public ServiceProvider getProvider(String providerId, String communityId) {
		if(providerId != null) {
			if(communityId != null) {
				// With both IDs the lookup is a direct hash on the composite key.
				return _providers.get(createUniqueId(providerId, communityId));
			} else {
				if(_logger.isLoggable(Level.FINE)) {
					_logger.fine("Null community ID passed to getProvider, searching all communities");
				}
				return getProvider(providerId);			
			}
		} else if(_logger.isLoggable(Level.FINE)) {
			_logger.fine("Null service provider ID passed to getProvider");
		}
		return null;
	}
	
	public ServiceProvider getProviderByUniqueId(String uniqueId) {
		if(uniqueId != null) {
			return _providers.get(uniqueId);
		} else if(_logger.isLoggable(Level.FINE)) {
			_logger.fine("Null ID passed to getProviderByUniqueId");
		}
		return null;
	}

	
	@Override
	public List<ServiceProvider> getProviders() {		
		// A new list each call, so callers may change it without affecting the table, and
		// iteration here is not disturbed by concurrent puts or removals.
		return new ArrayList<ServiceProvider>(_providers.values()); // safe copy: mutable List doesn't include our mutable Hashtable
	}

	
	public List<ServiceProvider> getProviders(String communityId) {
		List<ServiceProvider> providers = getProviders();
		// A null community ID means no filtering: all providers are returned.
		if(communityId == null) {
			return providers;
		}
		
		List<ServiceProvider> filteredProviders = new ArrayList<ServiceProvider>(providers.size());
		for(ServiceProvider provider : providers) {
			if(communityId.equals(provider.getCommunityId())) {
				filteredProviders.add(provider);
			}
		}
		return filteredProviders;
	}

	public List<ServiceProvider> getProvidersByCapability(String[] capabilities) {
		return getProvidersByCapability(capabilities, null);
	}
	
	public List<ServiceProvider> getProvidersByCapability(String[] capabilities, String communityId) {
		// A null or empty capability array yields an empty list rather than matching every
		// provider.
		if((capabilities == null) || (capabilities.length == 0)) {
			return new ArrayList<ServiceProvider>(0);
		}
		List<ServiceProvider> providers = getProviders(communityId);
		List<ServiceProvider> capableProviders = new ArrayList<ServiceProvider>(providers.size());
		for(ServiceProvider provider : providers) {
			// Starts false so that a provider is never added without at least one capability being
			// checked.
			boolean allSupported = false;
			for(String capability : capabilities) {
				// A provider matches only if every requested capability is supported; the loop
				// stops at the first unsupported one.
				allSupported = provider.isCapabilitySupported(capability);
				if(!allSupported) {
					break;
				}
			}
			if(allSupported) {
				capableProviders.add(provider);
			}
		}
		return capableProviders;
	}
	
	@Override
	public void handleCommunityLogout(String communityId) {
		if(_logger.isLoggable(Level.FINE)) {
			_logger.fine("Processing logout for community " + communityId);
		}
		
		// Works on a copy, so removing providers from the table inside the loop is safe for
		// iteration.
		List<ServiceProvider> communityProviders = getProviders(communityId);
		for(ServiceProvider communityProvider : communityProviders) {
			// Even if the provider is still available on another community, we want to make it 
			// unavailable here and update all clients.
			makeProviderUnavailable(communityProvider.getId(), communityId);
		}
		// Called once after all removals instead of once per provider.
		updateUriSupport();
	}
		
	@Override
	public void removeServiceListener(ServiceListener serviceListener) {
		if(serviceListener == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		
		_serviceListeners.remove(serviceListener);
	}

	@Override
	public void processCallEvent(CallEvent callEvent) throws TelephonyServiceException {
		if(callEvent instanceof ProviderPropertiesChangedEvent) {			
			handleProviderPropertiesChanged((ProviderPropertiesChangedEvent) callEvent);
		} else if(callEvent instanceof ProviderPropertiesEvent) {			
			handleProviderProperties((ProviderPropertiesEvent) callEvent);
		} else if(callEvent instanceof ServiceEvent) {
			handleServiceEvent((ServiceEvent) callEvent);
		}
	}
	
	
	/**
	 * Create a unique ID for a provider.
	 */
	private String createUniqueId(String providerId, String communityId) {
		return ServiceProviderImpl.createUniqueId(providerId, communityId);
	}
	
	
	private void dispatchServiceUpdatedEvent(ServiceProviderInternal providerInternal) {
		ServiceEvent event = CallEventFactory.getInstance().createServiceEvent();
		event.setEventType("serviceUpdated");
		event.setProviderId(providerInternal.getId());
		event.setCommunityId(providerInternal.getCommunityId());
		
		Method method = getServiceListenerMethod(METHOD_SERVICE_UPDATED);
		notifyServiceListeners(method, event);
	}
	
	/**
	 * Returns null if the ServiceListener method cannot be found; notifyServiceListeners then does
	 * nothing.
	 */
	private Method getServiceListenerMethod(String method) {
		Method serviceMethod = null;
		try {
			serviceMethod = ServiceListener.class.getDeclaredMethod(method, ServiceEvent.class);
		} catch (Throwable ex) {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, ex.getMessage(), ex);
			}
		}
		return serviceMethod;
	}
	
	private void handleProviderProperties(ProviderPropertiesEvent event) {
		String providerId = event.getProviderId();
		String communityId = event.getCommunityId();
		String uniqueId = createUniqueId(providerId, communityId);
		ServiceProviderInternal previousProvider = _providers.get(uniqueId);
		// If we already have a provider for this uniqueId AND it's valid then we must have received a duplicate message.
		if((previousProvider == null) || !previousProvider.isValid()) {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("Creating a service provider instance, providerId= " + providerId
						+ ", uniqueId= " + uniqueId + ", communityId= " + communityId);
			}
			_providers.put(uniqueId, ProviderFactoryInternal.getInstanceInternal()
					.createServiceProvider(event.getProperties(), event.getSupportedCapabilities()));			
		} else {
			// Identical properties and capabilities mean a duplicate message, so nothing changes
			// and no listeners fire.
			if(previousProvider.getConfigurationProperties().equals(event.getProperties())
					&& previousProvider.isSameCapabilities(event.getSupportedCapabilities())){
				// Duplicate event; just ignore it.
				if(_logger.isLoggable(Level.FINE)) {
					_logger.fine("Ignoring duplicate configuration received for provider " + providerId
							+ " on community " + communityId);
				}
			} else {
				if(_logger.isLoggable(Level.FINE)) {
					_logger.fine("New configuration recevied for provider " + providerId + " on community "
							+ communityId + ", invalidating previous configuration");
				}
				// The old instance is invalidated before being replaced so holders of it can tell
				// it is stale; the updated event is built from the old instance's IDs, which equal
				// the new key's.
				previousProvider.invalidate();
				_providers.put(uniqueId, ProviderFactoryInternal.getInstanceInternal()
						.createServiceProvider(event.getProperties(), event.getSupportedCapabilities()));
				updateUriSupport();
				dispatchServiceUpdatedEvent(previousProvider);
			}
		}
	}
	
	
	private void handleProviderPropertiesChanged(ProviderPropertiesChangedEvent event) {
		String providerId = event.getProviderId();
		String communityId = event.getCommunityId();
		String uniqueId = createUniqueId(providerId, communityId);
		ServiceProviderInternal currentProvider = _providers.get(uniqueId);
		// Changes for a provider never announced by a properties event are dropped, not used to
		// create one.
		if(currentProvider == null) {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("Ignoring ProviderPropertiesChangedEvent for unknown provider " + providerId
						+ " on community " + communityId);
			}
		} else {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("ProviderPropertiesChangedEvent received for provider " + providerId
							+ " on community " + communityId);
			   }
			currentProvider.updateConfigurationProperties(event.getProperties());
			currentProvider.setSupportedCapabilities(event.getSupportedCapabilities());
			// Properties are updated in place on the same instance, unlike
			// handleProviderProperties which swaps in a new one.
			updateUriSupport();
			dispatchServiceUpdatedEvent(currentProvider);
		}
	}
	
	/**
	 * Handle ServiceEvents:  dispatch an event to ServiceListeners, update the provider
	 * availability to determine whether a provider is offline, and dispatch a message
	 * to the UI.
	 * 
	 * @param event
	 */
	private void handleServiceEvent(ServiceEvent event) {
		String eventType = event.getEventType();

		String method = null;
		MessageEventCode messageCode = null;
		// Validate the event type and dispatch event to the listeners and message to presence.
		if("serviceAvailable".equals(eventType)) {
			method = METHOD_SERVICE_AVAILABLE;
			messageCode = MessageEventConstants.ServiceAvailable;
		} else if("serviceUnavailable".equals(eventType)) {
			method = METHOD_SERVICE_UNAVAILABLE;
			messageCode = MessageEventConstants.ServiceUnavailable;
		} else if("serviceUpdated".equals(eventType)) {
			method = METHOD_SERVICE_UPDATED;
		} else { // Warn on the unknown event type, and return (no event or update available).
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("ServiceEvent received with unknown event type: " + eventType);
			}
			// Unknown event types return before any listener, availability or URI change.
			return;
		}
				
		int listenerCount = _serviceListeners.size();
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("ServiceEvent received: event type: " + event.getEventType()
					+ ", service type: " + event.getServiceType()
					+ ", provider ID: " + event.getProviderId()
					+ ", community ID: " + event.getCommunityId());
			_logger.fine("Number of registered ServiceEvent listeners: " + listenerCount);
		}
		
		// Notify any listeners....
		if(listenerCount > 0) {
			Method eventMethod = getServiceListenerMethod(method);
			notifyServiceListeners(eventMethod, event);
		}
		// ...and update the provider availability status...
		updateProviderAvailability(event);
		
		// ...update the URI availability flags (since URI availability is affected by provider availability)...
		updateUriSupport();
		
		// ...and dispatch the message to the UI if this is an available or unavailable event
		if(messageCode != null) {
			MessageEvent messageEvent = new MessageEvent(messageCode);
			messageEvent.setProperty("providerId", event.getProviderId());
			messageEvent.setProperty("serviceType", event.getServiceType());
			messageEvent.setProperty("communityId", event.getCommunityId());
			MessageProcessor.getInstance().postMessageEvent(messageEvent);
		}
	}
	
	private void makeProviderUnavailable(String providerId, String communityId) {
		String uniqueId = createUniqueId(providerId, communityId);
		// Removed before being invalidated, so lookups never return an invalidated provider from
		// this path.
		ServiceProviderInternal provider = _providers.remove(uniqueId);
		if(provider != null) {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("Invalidating ServiceProvider for " + providerId + " on community " + communityId);
			}
			provider.invalidate();			
		} else {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("No ServiceProvider found for unavailable provider " + providerId + " on community " + communityId);
			}
		}
	}
	
	private void notifyServiceListeners(Method method, ServiceEvent event) {
		
		if (method == null) {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("No ServiceListener method provided, ignoring.");
			}
			return;
		}
		
		// Fire events
		Object listeners[] = _serviceListeners.getListeners();
		for (Object listener : listeners) {
			try {
				method.invoke((ServiceListener) listener, event);
			} catch (Throwable ex) {
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, ex.getMessage(), ex);
			}
		}
	}
	
	private void updateProviderAvailability(ServiceEvent event) {
		String eventType = event.getEventType();
		
		// Capture the availability event type and do nothing on the other types.
		boolean available = false;
		if("serviceAvailable".equals(eventType)) {
			available = true;
		} else if(!"serviceUnavailable".equals(eventType)) {
			return;
		}
		
		String providerId = event.getProviderId();
		String communityId = event.getCommunityId();
		String uniqueId = createUniqueId(providerId, communityId);
		ServiceProviderInternal provider = _providers.get(uniqueId);
		if(provider == null) {
			if(_logger.isLoggable(Level.FINE)) {
				_logger.fine("No ServiceProvider found for provider " + providerId + " on community " + communityId);
			}
			return;
		}
		// Captured before the service flag changes so that only a transition from available to
		// unavailable removes the provider; repeated unavailable events are then ignored.
		boolean wasAvailable = provider.isAvailable();
		if("typeAudioVideo".equals(event.getServiceType())) {
			provider.setAudioVideoAvailable(available);
		} else if("typeTelephony".equals(event.getServiceType())) {
			provider.setTelephonyAvailable(available);
		} else {
			// Unknown service types leave availability untouched and never remove the provider.
			return;  // No update required.
		}
		
		// A provider is only removed when an available service becomes unavailable.  (Since we might be
		// getting a lot of these events, only process if service was currently available.)
		if(!provider.isAvailable()) {
			// If we went from available to not available, update our maps.			
			if(wasAvailable) {
				// We no longer have enough services for this provider to be usable.
				makeProviderUnavailable(providerId, communityId);
			} else {
				if(_logger.isLoggable(Level.FINE)) {
					_logger.fine("Ignoring service unavailable event for provider " + providerId + " on community " + communityId
							+ ", because service was not previously available.");
				}
			}
		}
	}
	
	/**
	 * Both flags are recomputed from the whole table, so the order of calls does not matter.
	 */
	private void updateUriSupport() {
		updateSipUriSupport();
		updateH323UriSupport();
	}
	
	/**
	 * Update the URI allowed flag by checking if any Service Provider supports a SIP URI.
	 * If any one does, then the flag is set to true.  If none are available, or none 
	 * declare support for SIP URIs, then it is set to false.
	 */
	private void updateSipUriSupport() {
		// Stays false when there are no providers, which disables SIP URIs.
		boolean isSipUriAllowed = false;
		List<ServiceProvider> providers = getProviders();
		for(ServiceProvider provider : providers) {
			// Make sure we don't allow SIP to be sent to a SUT we can't route this type of traffic to.
			if(provider.isSipUriSupported() && (!provider.isSametimeAudioVideoProvider() || TelephonyCoreUtil.isSutLiteEnabled())) {
				isSipUriAllowed = true;
				break;
			}
		}
		if(_logger.isLoggable(Level.FINE)) {
			_logger.fine("Setting SIP URI allowed to: " + isSipUriAllowed);
		}
		TelephonyCoreUtil.setIsSipUriAllowed(isSipUriAllowed);
	}
	
	
	private void updateH323UriSupport() {
		// Stays false when no provider supports H.323.
		boolean isH323UriAllowed = false;
		List<ServiceProvider> providers = getProviders();
		for(ServiceProvider provider : providers) {
			if(provider.isH323UriSupported()) {
				isH323UriAllowed = true;
				break;
			}
		}
		if(_logger.isLoggable(Level.FINE)) {
			_logger.fine("Setting H323 URI allowed to: " + isH323UriAllowed);
		}
		TelephonyCoreUtil.setIsH323UriAllowed(isH323UriAllowed);
	}
	
}
