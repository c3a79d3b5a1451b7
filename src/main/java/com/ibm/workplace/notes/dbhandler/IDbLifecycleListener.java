/*
 * Single callback given the replicated database's base URI, its server and its realm.
 */
package com.ibm.workplace.notes.dbhandler;

import java.net.URI;

/**
 * Told when a database has been replicated.
 */
public interface IDbLifecycleListener {
	void dbReplicated(URI baseURL, String server, String realm);
}
