// Stand-in for com.ibm.rcp.offline.api.service.IOfflineServiceHelper of the host platform (written from its callers in this tree).
package com.ibm.rcp.offline.api.service;

public interface IOfflineServiceHelper {
}
