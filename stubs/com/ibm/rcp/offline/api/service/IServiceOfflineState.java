// Stand-in for com.ibm.rcp.offline.api.service.IServiceOfflineState of the host platform (written from its callers in this tree).
package com.ibm.rcp.offline.api.service;

public interface IServiceOfflineState {
}
