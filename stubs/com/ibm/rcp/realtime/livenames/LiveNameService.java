// Stand-in for the client's live names API (com.ibm.rcp.realtime.livenames): people shown with their online status.
package com.ibm.rcp.realtime.livenames;

/**
 * The live names service, found through the service hub under SERVICE_TYPE.
 */
public interface LiveNameService {
	String SERVICE_TYPE = "com.ibm.rcp.realtime.livenames.LiveNameService";

	LiveName getResolvedLiveName(String name);

	LiveNameResolver getLiveNameResolver();

	LiveNameActionFilter getLiveNameActionFilter(String filterId);
}
