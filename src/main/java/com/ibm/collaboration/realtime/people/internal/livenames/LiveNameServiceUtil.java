/*
 * Looks up the live name service in the service hub by its service type, and turns a
 * ServiceException into null, so callers test the result for null instead of catching.
 */
package com.ibm.collaboration.realtime.people.internal.livenames;

import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveNameService;

public final class LiveNameServiceUtil {

	private LiveNameServiceUtil() {
	}

	/** The live name service of the service hub; null before it is available. */
	public static LiveNameService getLiveNameService() {
		try {
			return (LiveNameService) ServiceHub.getService(LiveNameService.SERVICE_TYPE);
		} catch (ServiceException e) {
			return null;
		}
	}
}
