// Stand-in for com.ibm.rcp.offline.api.manager.IOfflineManagerFactory of the host platform (written from its callers in this tree).
package com.ibm.rcp.offline.api.manager;

public interface IOfflineManagerFactory {
}
