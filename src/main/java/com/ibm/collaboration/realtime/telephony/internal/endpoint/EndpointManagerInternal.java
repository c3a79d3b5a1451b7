package com.ibm.collaboration.realtime.telephony.internal.endpoint;

import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Public utility class to manage endpoints
 *
 */
public class EndpointManagerInternal extends EndpointManager {
	
	private static final Logger _logger = Logger.getLogger (EndpointManagerInternal.class.getPackage().getName());
	/**
	 * Utility method to retreive an endpoint descriptor for an addressUri
	 * @param addressUri
	 * @return the matching endpoint descriptor, or null if none matches
	 */
	public static EndpointDescriptor getEndpointForAddressUri(String addressUri)
	{
		// Defaults to allowing a partial match when no exact match exists.
		return getEndpointForAddressUri (addressUri, true);
	}

	/**
	 * Utility method to retreive an endpoint descriptor for an addressUri
	 * @param addressUri
	 * @param partialMatchAllowed
	 * @return the matching endpoint descriptor, or null if none matches
	 */
	public static EndpointDescriptor getEndpointForAddressUri(String addressUri, boolean partialMatchAllowed)
	{
		// A null addressUri matches nothing and falls through to logging and a null return.
		if (addressUri != null)
		{
			// Exact matches are checked first over all endpoints, so an exact match always wins
			// over a partial match found earlier in the map.
			for (Iterator iter = _endpoints.values().iterator(); iter.hasNext();)
			{
				EndpointDescriptor sze = (EndpointDescriptor) iter.next();
	            if (TelephonyCoreUtil.isSamePhoneNumber(addressUri,sze.getAddressUri(),null,false))
	            	return sze;
			}
			// The second pass runs only if no exact match was found, and returns the first partial
			// match in map order.
			if (partialMatchAllowed)
			{
				for (Iterator iter = _endpoints.values().iterator(); iter.hasNext();)
				{
					EndpointDescriptor sze = (EndpointDescriptor) iter.next();
		            if (TelephonyCoreUtil.isSamePhoneNumber(addressUri,sze.getAddressUri(),null,true))
		            	return sze;
				}
			}
			
		}
		// Logged at FINE only, so a failed lookup is silent at default log levels.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine(NLS.bind("Unable to find endpoint with specified " +
					"address {0} using partial match: {1}. This will cause problems for incoming SUT calls to this number.",addressUri,Boolean.valueOf(partialMatchAllowed)));
		}
		return null;
	}

	/**
	 * Utility method to retrieve the endpoint descriptor for the SUT computer 
	 * @return the SUT softphone endpoint descriptor, or null if there is none
	 */	
	public static EndpointDescriptor getSUTComputerEndpoint()
	{
		// Returns the first endpoint flagged as the SUT softphone, in map iteration order; any
		// further flagged endpoints are never returned.
		for (Iterator iter = _endpoints.values().iterator(); iter.hasNext();)
		{
			EndpointDescriptor ed = (EndpointDescriptor) iter.next();
			if (ed.isSutSoftphone())
				return ed;
		}
		return null;
	}
	

}
