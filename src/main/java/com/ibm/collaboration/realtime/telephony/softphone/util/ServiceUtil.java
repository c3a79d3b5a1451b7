/*
 * Finds the policy endpoint for an address or a call, rewrites addresses through the provider's
 * resolveEndpointAddress command, and keeps one process-wide SIP trunk flag. findEndpoint matches
 * URIs exactly, while resolveAddress matches by phone number and changes the caller's Address
 * objects in place.
 */
package com.ibm.collaboration.realtime.telephony.softphone.util;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServiceUtil
{
	private static final String CNAME  = ServiceUtil.class.getName();
	private static final Logger LOGGER = LoggingUtil.LOGGER;

	/**
	 * A single static value shared by every caller; setStatus overwrites it for all calls.
	 */
	private static boolean sipTrunkCall = false;

	public static EndpointDescriptor findEndpoint(
			Address 	  	address,
			String 		  	callId,
			CallOptions		callOptions)
	{
		// Finding target endpoint
		EndpointDescriptor endpoint = null;
		
		String addressUri = null;
		// An address URI takes priority; callId and callOptions are then ignored.
		if (address != null && address.getAddressUri() != null)
		{
			addressUri = address.getAddressUri();
		}
		else
		{
			// Find endpoint by callId
			if (callId != null)
			{
				try
				{
					// A failed lookup is logged at FINER, and the search falls back to the
					// addressUri call option.
					Call call = CallFactory.getInstance().createCallManager().getCall(callId);
					if (call != null)
					{
						endpoint = call.getEndpoint();
					}
				}
				catch (Throwable throwable)
				{
					LOGGER.logp(Level.FINER, CNAME, "findEndpoint", throwable.getMessage(), throwable);
				}
			}
			
			if (endpoint == null && callOptions != null)
			{
				// Getting address URI from call options
				Properties properties =	callOptions.getProperties();
				if (properties != null)
				{
					addressUri = properties.getProperty("addressUri");
				}			
			}
		}
		
		// The endpoint list is matched by exact string equality and the first match wins; null is
		// returned when nothing matches.
		if (endpoint == null && addressUri != null)
		{
			List policyEndpoints = EndpointManager.getEndpoints();
			for (int i = 0; i < policyEndpoints.size(); i++)
			{
				EndpointDescriptor nextEndpoint = (EndpointDescriptor) policyEndpoints.get(i);
				if (addressUri.equals(nextEndpoint.getAddressUri()))
				{
					endpoint = nextEndpoint;
					break;
				}
			}
		}
		
		if (LOGGER.isLoggable(Level.FINE))
		{
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("endpoint=").append(endpoint);
			if (endpoint != null)
			{
				buffer
				.append(" endpoint.addressUri=").append(endpoint.getAddressUri())
				.append(" endpoint.isComputer=").append(endpoint.isComputer())
				.append(" endpoint.isTelephone=").append(endpoint.isTelephone())
				.append(" endpoint.key=").append(endpoint.getKey());
				;
			}
			buffer
			.append(" address=").append(address)
			.append(" callId=").append(callId)
			.append(" options=").append(callOptions)
			;
			
			LOGGER.logp(Level.FINE, CNAME, "findEndpoint", buffer.toString());
		}
		
		return endpoint;
	}
	
	public static Address resolveAddress(
			SoftphoneServiceProvider	softphoneServiceProvider, 
			Address 					address, 
			CallId						callId, 
			CallOptions					callOptions) throws TelephonyServiceException
	{
		List policyEndpoints = EndpointManager.getEndpoints();
		
		for (int i = 0; i < policyEndpoints.size(); i++)
		{
			EndpointDescriptor policyEndpoint = (EndpointDescriptor)policyEndpoints.get(i);
			// Compares with isSamePhoneNumber rather than exact equality, and only the first
			// matching endpoint is resolved.
			if (TelephonyCoreUtil.isSamePhoneNumber(address.getAddressUri(), policyEndpoint.getAddressUri()))
			{
				Object value = softphoneServiceProvider.executeCommand(
						"resolveEndpointAddress", 
						new Object[]{policyEndpoint, callOptions}, 
						callId, 
						null);
				
				if (value != null)
				{
					// The caller's Address is changed in place; a null result keeps the original
					// URI.
					address.setAddressUri(value.toString());
				}
				
				break;
			}
		}
		return address;
	}
	
	public static List resolveAddresses(
			SoftphoneServiceProvider 	softphoneServiceProvider, 
			List 						addresses, 
			CallId 						callId, 
			CallOptions 				callOptions) throws TelephonyServiceException
	{
		// Each element must be an Address and is rewritten in place; the same list is returned. An
		// exception stops the loop and leaves the earlier elements already changed.
		for (int i = 0; i < addresses.size(); i++)
		{
			resolveAddress(softphoneServiceProvider, (Address)addresses.get(i), callId, callOptions);
		}
		
		return addresses;
	}
	
	public static void setStatus(boolean status)
    {
        ServiceUtil.sipTrunkCall = status;
    }
	
	public static boolean getStatus()
    {
        return ServiceUtil.sipTrunkCall;
    }
}
