// Stands in for the platform's live name service (the client's service hub provides it).
package com.ibm.rcp.realtime.livenames;

public interface LiveNameService {

	String SERVICE_TYPE = "com.ibm.rcp.realtime.livenames.LiveNameService";

	LiveNameResolver getLiveNameResolver();

	/** The live name already resolved for the name; null if none. */
	LiveName getResolvedLiveName(String name);

	/** A filter testing live names' attributes for action enablement, by filter name. */
	LiveNameActionFilter getLiveNameActionFilter(String filterName);

	LiveNameContextMenu createLiveNameContextMenu();
}
