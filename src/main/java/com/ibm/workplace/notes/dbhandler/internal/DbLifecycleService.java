package com.ibm.workplace.notes.dbhandler.internal;

import com.ibm.workplace.notes.dbhandler.IDbLifecycleListener;
import com.ibm.workplace.notes.dbhandler.IDbLifecycleService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds listeners in registration order and notifies them in that order. The list is not
 * synchronized, so add/remove racing a notification is guarded only by the copy taken in
 * notifyListeners.
 */
public class DbLifecycleService implements IDbLifecycleService {
	private List listeners = new ArrayList();

	private static final int ACTION_REPLICATED = 1;

	public void addListener(com.ibm.workplace.notes.dbhandler.IDbLifecycleListener listener) {
		listeners.add(listener);
	}

	public void removeListener(com.ibm.workplace.notes.dbhandler.IDbLifecycleListener listener) {
		listeners.remove(listener);
	}

	public void notifyReplicated(URI baseURL, String server, String realm) {
		notifyListeners(ACTION_REPLICATED, baseURL, server, realm);
	}

	private void notifyListeners(int action, URI baseURL, String server, String realm) {
		// Iterate over a *copy* of the listeners to avoid exceptions
		// if the caller adds/removes/replaces while we're under way...
		Iterator iterator = new ArrayList(listeners).iterator();
		while (iterator.hasNext()) {
			IDbLifecycleListener listener = (IDbLifecycleListener) iterator.next();
			// Unknown action codes are ignored silently, so adding an action needs both a constant
			// and a case here.
			switch (action) {
			case ACTION_REPLICATED:
				listener.dbReplicated(baseURL, server, realm);
				break;
			default:
			}
		}
	}

	/*
	 * Singleton access to service
	 */
	private static IDbLifecycleService _service = null;

	/**
	 * Synchronized so that concurrent first calls create exactly one instance; after that the same
	 * instance is always returned, never null.
	 */
	public static synchronized IDbLifecycleService getService() {
		// lazy creation here to avoid load-time issues for client modules
		// that may not actually want to use the service
		if (_service == null) {
			_service = new DbLifecycleService();
		}
			
		return _service;
	}

	public boolean hasListeners() {
		return !listeners.isEmpty();
	}

}
