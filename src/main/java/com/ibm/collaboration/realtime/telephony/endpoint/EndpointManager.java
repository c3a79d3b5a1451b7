package com.ibm.collaboration.realtime.telephony.endpoint;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The EndpointManager stores the list of known telephony endpoints.
 */
public class EndpointManager {

    /**
     * Shared by all callers and wrapped as a synchronized map, so single get/put/remove calls are
     * atomic. Insertion order is kept, so the endpoint list comes back in the order endpoints were
     * added.
     */
    protected static Map            _endpoints               = Collections
                                                                     .synchronizedMap(new LinkedHashMap());

    /**
     * Counts stored endpoints that are not telephones. removeEndpoint decrements it only when a
     * matching entry was actually removed.
     */
    protected static int            _nonTelEndpointCount     = 0;

    protected static String         _preferredEndpointKey    = null;

    protected static boolean        _settingsModified        = false;

    /**
     * Protected and empty: all state is static, so instances are never needed.
     */
    protected EndpointManager() {

    }

    /**
     * Gets an endpoint given its unique ID.
     * 
     * @param endpointKey The unique ID of the endpoint
     * @return The endpoint or null if it's not found
     */
    public static EndpointDescriptor getEndpoint(String endpointKey) {

        if (endpointKey != null) {
            return (EndpointDescriptor) _endpoints.get(endpointKey);
        }
        return null;
    }

    /**
     * Gets the list of endpoints.
     * 
     * @return A list of EndpointDescriptor objects.
     */
    public static List getEndpoints() {

        // Returns a fresh copy, so callers can change the list without touching the stored map.
        Vector list = new Vector();
        list.addAll(_endpoints.values());
        return list;
    }

    /**
     * Gets the preferred endpoint.
     * 
     * @return The preferred endpoint
     */
    public static EndpointDescriptor getPreferredEndpoint() {

        // Returns null when no key is set or when the key no longer matches a stored endpoint.
        if (_preferredEndpointKey != null) {
            return (EndpointDescriptor) _endpoints.get(_preferredEndpointKey);
        }
        return null;
    }

    /**
     * Removes an endpoint by its unique ID.
     * 
     * @param endpointKey The unique ID of the endpoint
     * @return true if the endpoint was removed successfully; false otherwise
     */
    public static boolean removeEndpoint(String endpointKey) {

        boolean retval = false;

        if (endpointKey != null) {
            // A null return means the key was unknown; the count and the modified flag then stay
            // as they are.
            EndpointDescriptor endpoint = (EndpointDescriptor) _endpoints.remove(endpointKey);
            if (endpoint != null) {
                _settingsModified = true;
                retval = true;
                if (!endpoint.isTelephone()) {
                    _nonTelEndpointCount--;
                }
            }
        }
        return retval;
    }

    /**
     * Sets the preferred endpoint.
     * 
     * @param endpointKey The unique ID of the endpoint to be preferred
     */
    public static void setPreferredEndpoint(String endpointKey) {

        // The preferred key is not stored here. A change request is posted as a message event, and
        // a null key is ignored without posting anything.
        if (endpointKey != null) {
            MessageEvent event = new MessageEvent(
                    MessageEventConstants.ImVoiceExternalPreferredNumberChange);
            event.setProperty("preferredEndpointKey", endpointKey);
            MessageProcessor.getInstance().postMessageEvent(event);
        }
    }

}
