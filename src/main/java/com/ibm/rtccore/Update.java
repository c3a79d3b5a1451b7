package com.ibm.rtccore;

import java.util.List;

/**
 * Interface that defines an update
 *
 */
public interface Update {
	/**
	 * Method to verify if the update object represents an update or set of data that contains values after joining a space or as the response for a refresh operation.
	 * @return boolean value indicating whether the object contains a refresh or not
	 */
	boolean isRefresh();

	/**
	 * Marks whether this update carries a refresh, that is values after a join or a refresh
	 * request.
	 */
	void setRefresh(boolean isRefresh);

	long getTimestamp();

	void setTimestamp(long timestamp);

	String getSpaceName();

	/**
	 * Looks up the value stored under a key within the named container.
	 */
	String getValue(String containerName, String key);

	List getOperations();

	/**
	 * Returns the operations for one container; the encoders read these as OperationMemento
	 * objects.
	 */
	List getOperationsForContainer(String containerName);

	boolean hasUpdateForContainer(String containerName);

	/**
	 * Names of the containers that have operations, in the order the XML encoder writes them.
	 */
	List getContainerNameList();

	boolean containsMapUpdate(String containerName, String key);

	boolean containsListUpdate(String containerName, String key);

}
