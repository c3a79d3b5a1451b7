package com.ibm.collaboration.realtime.telephony.internal.util;

import com.ibm.collaboration.realtime.CapabilitiesList;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.provider.ConferenceSettingsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallValidationHandler;
import com.ibm.collaboration.realtime.telephony.internal.CallValidator;
import com.ibm.collaboration.realtime.telephony.internal.PropertyNamesInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * Utility methods for Call
 */
public class CallUtil {

	private static final String CNAME = CallUtil.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CNAME);
	
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Holds the string values of every public field of PropertyNamesInternal, filled once at class
	 * load; copyKnownProperties copies only keys found here.
	 */
	private static String[] knownPropertyNames;
	static {
		Field[] fields = PropertyNamesInternal.class.getFields();
		knownPropertyNames = new String[fields.length];
		
		for (int i = 0; i < fields.length; ++i) {
			try {
				// The class object is passed as the receiver, which works only for static fields.
				// A field whose read fails leaves a null slot, and looking up a null key throws in
				// copyKnownProperties.
				knownPropertyNames[i] = fields[i].get(PropertyNamesInternal.class).toString();
			}
			catch (Exception ignored) {}
		}
	}
	
    /**
     * Creates a new instance of CallOptions initialized with the given properties.
     * @param properties property key-value pairs
     * @return the CallOptions instance or null if the parameter is null
     */
    public static CallOptionsInternal createCallOptions(Properties properties) {
    	CallOptionsInternal callOptions = null;
    	if (properties != null) {
    		callOptions = (CallOptionsInternal)CallFactory.getInstance().createCallOptions();
    		callOptions.setProperties(properties);
    	}
    	return callOptions;
    }
    
    /**
	 * Starts a new call.
	 * 
	 * @param initiators
	 * @param endpointDescriptor
	 * @param isTelephoneCall true for C2C, false for C2M
	 * @param isVideoCall
	 * @param callListener
	 * @param callValidationHandler
	 * @param properties
	 * @return Call
	 * 
	 * @throws TelephonyServiceException
	 */
	public static Call startCall(Person[] initiators, EndpointDescriptor endpointDescriptor, boolean isTelephoneCall, boolean isVideoCall, CallListener callListener, CallValidationHandler callValidationHandler, Properties properties) throws TelephonyServiceException {
		
		// Provider data is taken once. It is cleared after being copied, so it never carries over
		// into a later call. This needs properties to be non-null, or the put throws.
		if (TelephonyCoreUtil.getTcspiProviderData() != null) {
			properties.put("ProviderData", TelephonyCoreUtil.getTcspiProviderData());
			//clean up
			TelephonyCoreUtil.setTcspiProviderData(null);
		}
		
		// Null properties would already have failed above, so createCallOptions never returns null
		// here.
		final CallOptionsInternal callOptions = createCallOptions(properties);
		callOptions.setServiceProviderId(properties.getProperty("ServiceProviderId"));
		
		// Set the type of call
		callOptions.setTelephoneCall(isTelephoneCall);
		
		// Start the call on the appropriate device endpoint
		callOptions.setEndpointDescriptor(endpointDescriptor);
		
		// Store call info
		callOptions.setCallees(excludeLocalUsers(initiators));
		callOptions.setCallListener(callListener);
		callOptions.setVideoCall(isVideoCall);
		callOptions.setCallValidationHandler(callValidationHandler);
				
		return startCall(callOptions);
		
	}
		
	/**
	 * Starts a new call.
	 * 
	 * @param callOptions
	 * @return Call
	 * @throws TelephonyServiceException
	 */
	public static Call startCall(final CallOptionsInternal callOptions) throws TelephonyServiceException {

		if (LOGGER.isLoggable(Level.FINE)) LOGGER.entering(CNAME, "startCall", callOptions);
				
		// Start out with the set of initiators
		Set<Person> notCallablePeople = new HashSet<Person>(Arrays.asList(callOptions.getCallees()));
		
		// Get validators to validate which users are callable
		List<CallValidator> callValidators = callOptions.getCallValidationHandler().getCallValidators();
		if (callValidators != null) {
			for (CallValidator callValidator : callValidators) {
				// A validator runs only when isValid accepts these options. A false from
				// validateCall aborts the whole call and returns null instead of throwing.
				if (callValidator.isValid(callOptions)) {
					if (!callValidator.validateCall(callOptions)) {
						// General validation error in one of the validators... stop here. 
						if (LOGGER.isLoggable(Level.FINE)) {
							LOGGER.fine(NLS.bind("Validation failed for {0}", callValidator));
							LOGGER.exiting(CNAME, "startCall", null);
						}
						return null;																		
					} else if (callValidator.getNotCallablePeople().size() > 0) {
						if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine(NLS.bind("Removing non callable people {0}", callValidator.getNotCallablePeople()));
						notCallablePeople.removeAll(callValidator.getNotCallablePeople());
					}
				}
			}
		
			// Callees are replaced only when a validator list exists. With a null list, the
			// callees excluded from local users stay as they were.
			callOptions.setCallees(notCallablePeople.toArray(new Person[notCallablePeople.size()]));
		}
		
		// Get the expected call addresses
		Address[] addresses = callOptions.getExpectedAddresses();

		// Update the caller address with the resolved address from a realtime service provider
		Address callerAddress = addresses[0];
		resolveCallerAddressURI(callerAddress, callOptions);
		
		// Update the calls' expected conference user count property in case
		// there were invalid callees
		callOptions.getProperties().setProperty("ExpectedConferenceUsers", Integer.toString(addresses.length));
		callOptions.getProperties().put("ExpectedConferenceAddresses", Arrays.asList(addresses));

		if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Updated call options: " + callOptions);
		
		// Create the call and start it
		Call call = callOptions.getCallManager().createCall(callOptions.getProperties().getProperty("placeId"));
		call.addListener(callOptions.getCallListener());
		call.setEndpoint(callOptions.getEndpointDescriptor());
		
		// Start the call
		call.startCall(Arrays.asList(addresses), callOptions);

		if (LOGGER.isLoggable(Level.FINE)) LOGGER.exiting(CNAME, "startCall", call);
		return call;

	}
	
	/**
	 * Logs participant capabilities at FINE level.
	 * 
	 * @param addresses a list of any Address instances (addresses without a participant ID or offline are not detailed)
	 */
	public static void logParticipantCapabilities(List<Address> addresses) {
		
		// All work, including the person and capability lookups, is skipped unless FINE is
		// enabled.
		if (LOGGER.isLoggable(Level.FINE)) {

			try {
				
				if (addresses != null && !addresses.isEmpty()) {
					
					for (Address address : addresses) {
				
						String participantId = address.getParticipantId();
						
						if (participantId == null) {
							LOGGER.fine("logParticipantCapabilities: Address has no participant ID");
						}
						else if (address.isOffline()) {
							LOGGER.fine("logParticipantCapabilities: Address is offline for participant ID " + participantId);
						}
						else {
							
							StringBuilder sb = new StringBuilder();
						
							String communityId = address.getCommunityId();
							if (communityId == null) {
								sb.append("logParticipantCapabilities: Supported capabilities for participant ID " + participantId + " (no community ID specified)");
							}
							else {
								sb.append("logParticipantCapabilities: Supported capabilities for participant ID " + participantId + " in community " + CommunityUtil.getCommunityHost(communityId) + " (" + communityId + ")");
							}
							
							// Any failure here, such as a null person, is caught below and logged
							// at FINE, so this method never propagates an exception.
							CapabilitiesList capabilitiesList = PeopleUtil.getPerson(participantId, communityId).getCapabilitiesList();
							if (capabilitiesList != null) {
								// The raw cast treats every key as a String; a non-String key
								// would fail in the loop and end up in the catch below.
								Set<String> capabilityKeys = (Set<String>) (Set) capabilitiesList.getKeys();
								for (String capabilityKey : capabilityKeys) {
									String capabilityValue = capabilitiesList.getCapabilityByKey(capabilityKey);
									if (capabilityValue != null) {
										sb.append("" + LINE_SEPARATOR + "*** [" + capabilityKey + " = " + capabilityValue + "]");
									}
								}
							}
		
							sb.append("" + LINE_SEPARATOR + "*** End of capabilities for participant ID " + participantId);
							
							LOGGER.fine(sb.toString());
						}
					}				
				}
					
				else {
					LOGGER.fine("logParticipantCapabilities: Address list is null or empty");
				}
				
			}
			catch (Throwable t) {
				LOGGER.fine("Uexpected exception from logParticipantCapabilities: " + t.getMessage());
			}
		}
	}
	
    /**
	 * Gets and returns the type of call.
	 * 
	 * @param callOptions
	 * @return type of call
	 */
	public static String getCallType(CallOptionsInternal callOptions) {
		// C2C takes precedence over video; a telephone call that also has the video flag is still
		// reported as "c2c".
		if (callOptions.isTelephoneCall()) {
			return "c2c";
		} else if (callOptions.isVideoCall()) {
			return "video";
		} else {
			return "voice";
		}
	}

    /**
	 * Creates the call properties that are used for starting the call. 
	 * @param communityId to start the call from
	 * @param serviceProviderId of the service provider to use
	 * @param addressUri on which to start the call
	 * @param placeId for the device on which the call will be started
	 * @return Properties to use for starting the call
	 */
	public static Properties createCallProperties(String communityId, String serviceProviderId, String addressUri, String placeId) {
		if (LOGGER.isLoggable(Level.FINE)) LOGGER.entering(CNAME, "createCallProperties");
		
		Properties properties = new Properties();

		ServiceProvider serviceProvider;
		
		// The conference service provider is looked up per community
		if ("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService".equals(serviceProviderId)) {
			// Only the conference service is scoped to a community; other providers are looked up
			// by ID alone.
			serviceProvider = ProviderFactory.getInstance().createServiceProviderManager().getProvider(serviceProviderId, communityId);
		} else {
			// Get the service provider for other telephone call
			serviceProvider = ProviderFactory.getInstance().createServiceProviderManager().getProvider(serviceProviderId);
		}
		
		if (serviceProvider != null) {
			// Copy the properties to the call properties
			Properties conferenceSettingProperties = ((ConferenceSettingsInternal)serviceProvider.getConferenceSettings()).getConferenceSettingsProperties();
			// Only keys named in PropertyNamesInternal are copied, so unrelated conference
			// settings never reach the call.
			copyKnownProperties(conferenceSettingProperties, properties);
		} else {
			if (serviceProviderId != null) {
				// The ID is recorded explicitly only when no provider was found. Otherwise it
				// comes from the copied settings, if they contain it.
				properties.setProperty("ServiceProviderId", serviceProviderId);
				
				LOGGER.log(Level.FINE, CNAME + "." + "createCallProperties", " - The retrieved service provider was null.");
			}
		}

		// Set the community ID for the call
		if (communityId != null) {
			properties.setProperty("communityId", communityId);
		}
		else {
			LOGGER.log(Level.FINE, CNAME + "." + "createCallProperties", " - Property PROPERTY_COMMUNITY_ID has not been set.");			
		}
		

		// Set the address of the caller
		if (addressUri != null) {
			properties.setProperty("addressUri", addressUri);
		}
		else {
			LOGGER.log(Level.FINE, CNAME + "." + "createCallProperties", " - Property PROPERTY_ADDRESS_URI has not been set.");			
		}

		// Set the place ID of the device
		if (placeId != null) {
			properties.setProperty("placeId", placeId);
		}
		else {
			LOGGER.log(Level.FINE, CNAME + "." + "createCallProperties", " - Property PROPERTY_PLACE_ID has not been set.");			
		}
		
		// The exit trace is written before MeetingRoomId is added, so the logged properties can
		// lack it.
		if (LOGGER.isLoggable(Level.FINE)) LOGGER.exiting(CNAME, "createCallProperties", properties);
		
		/*
		 * Initialize the use of conferences for all calls
		 */
		if(Platform.getPreferencesService().getBoolean("com.ibm.collaboration.realtime.telephony.ui", "useConferenceForAllCalls",
				false, null)){
			
			LOGGER.fine("useConferenceForAllCalls is true");
			// "*" is stored as the meeting room for every call when the UI preference is on; its
			// default is false.
			properties.put("MeetingRoomId", "*");
		}



		return properties;
		
	}
	
	/**
	 * Copies all known properties from the source to the destination properties.
	 * 
	 * @param source
	 * @param dest
	 */
	private static void copyKnownProperties(Properties source, Properties dest) {
		if (LOGGER.isLoggable(Level.FINEST)) LOGGER.entering(CNAME, "copyKnownProperties", dest);
		
		// Each known name is looked up in source, and dest is written only for non-null values, so
		// existing dest entries are never cleared.
		for (int i = 0; i < knownPropertyNames.length; ++i) {
			String value = source.getProperty(knownPropertyNames[i]);
			if (value != null) {
				if (LOGGER.isLoggable(Level.FINEST)) LOGGER.exiting(CNAME, "Copy known property: " + knownPropertyNames[i] + "=" + value);
				dest.put(knownPropertyNames[i], value);
			}
		}
		if (LOGGER.isLoggable(Level.FINEST)) LOGGER.exiting(CNAME, "copyKnownProperties", dest);
	}
	
	
	/**
	 * Removes any of the local client from the list of callees (ie. we can't call to ourself).
	 * @param callees
	 * @return the remaining array of callees
	 */
	private static Person[] excludeLocalUsers(Person[] callees) {
    	List<Person> callList = new ArrayList<Person>();
    	for (Person person : callees) {
    		
    		// The local user is dropped, since no one can call themselves. A null callees array
    		// throws.
    		if (!PeopleUtil.isMe(person)){
    			callList.add(person);
    		}
    		
    	}
    	return callList.toArray(new Person[callList.size()]);
	}
	/**
	 * resolve Computer address URI. This method resolves caller address if user chooses to use the computer as endpoint 
	 * @param address the caller address
	 * @param callOptions the callOptions 
	 */
	private static void resolveCallerAddressURI(Address address, CallOptionsInternal callOptions){
		EndpointDescriptor endpointDescriptor = callOptions.getEndpointDescriptor();
		// resolve the computer address URI
		if ("com.ibm.collaboration.realtime.telephony.softphone.Computer".equals(endpointDescriptor.getKey())){
			
			Properties callOptionProperties=callOptions.getProperties();
			String communityId = callOptionProperties.getProperty("communityId");
			ServiceProvider serviceProvider = ProviderFactory.getInstance().createServiceProviderManager().getProvider("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", communityId);
			
			if (serviceProvider!=null){
				String address_uri = serviceProvider.getConfigurationProperty("ComputerEndpointAddressUri");
				if (address_uri != null){
					if (LOGGER.isLoggable(Level.FINE)) {						
						LOGGER.logp(Level.FINE, CNAME, "resolveCallerAddressURI", "Resolving address URI in CallOptions, old address URI= "+callOptionProperties.getProperty("addressUri")+", new address URI= "+address_uri);
					}					
					
					callOptionProperties.setProperty("addressUri", address_uri);
					
					if (LOGGER.isLoggable(Level.FINE)) {						
						LOGGER.logp(Level.FINE, CNAME, "resolveCallerAddressURI", "Resolving caller address URI, old address URI= "+address.getAddressUri()+", new address URI= "+address_uri);
					}					
					
					address.setAddressUri(address_uri);	
				}
	 
			}
		}
		if (LOGGER.isLoggable(Level.FINE)) LOGGER.logp(Level.FINE, CNAME, "resolveCallerAddressURI", "Computer address URI= "+callOptions.getProperties().getProperty("addressUri"));

	}
	// resolve Computer address URI. The caller's address will not be resolved
	public static String resolveAddressURI(String communityId, EndpointDescriptor endpointDescriptor){
		// Unlike resolveCallerAddressURI, nothing is modified. When the Computer endpoint cannot
		// be resolved, a warning is logged and the descriptor's own URI is returned.
		if ("com.ibm.collaboration.realtime.telephony.softphone.Computer".equals(endpointDescriptor.getKey())){
			ServiceProvider serviceProvider = ProviderFactory.getInstance().createServiceProviderManager().getProvider("com.ibm.mediaserver.telephony.conferencing.service.ConferenceService", communityId);		
			if (serviceProvider!=null){
				String address_uri = serviceProvider.getConfigurationProperty("ComputerEndpointAddressUri");
				if (address_uri != null){
					if (LOGGER.isLoggable(Level.FINE)) {						
						LOGGER.logp(Level.FINE, CNAME, "resolveAddressURI", "Resolving address URI, old address URI= "+endpointDescriptor.getAddressUri()+", new address URI= "+address_uri);
					}	
					return address_uri;
					
				}
			}
			LOGGER.logp(Level.WARNING, CNAME, "resolveAddressURI", "Unable to resolve address URI");
		}
		return endpointDescriptor.getAddressUri();
	}

}
