/*
 * Callers register and remove listeners, ask whether any are registered, and report a finished
 * replication of a database with its server and realm.
 */
package com.ibm.workplace.notes.dbhandler;

import java.net.URI;

/**
 * Keeps the listeners of database events.
 */
public interface IDbLifecycleService {
	void addListener(IDbLifecycleListener listener);

	void removeListener(IDbLifecycleListener listener);

	void notifyReplicated(URI baseURL, String server, String realm);

	boolean hasListeners();
}
