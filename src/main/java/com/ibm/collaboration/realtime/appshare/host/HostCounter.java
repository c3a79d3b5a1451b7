/*
 * Static registry of the objects hosting in this process, with listeners told when one starts or
 * stops. Adding an object already present, or removing one that is absent, does nothing and tells
 * no one. The listener list is copied under the class lock and called outside it, so a listener
 * may register or unregister during a notification.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.HostingStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows which object of this client hosts a share, so that only one does at a time.
 */
public class HostCounter {
	private static final List<Object> hosts = new ArrayList<Object>();
	private static final List<HostingStateListener> listeners = new ArrayList<HostingStateListener>();

	private HostCounter() {
	}

	public static synchronized boolean isHosting() {
		return !hosts.isEmpty();
	}

	public static void startHosting(Object source) {
		List<HostingStateListener> toTell;
		synchronized (HostCounter.class) {
			if (hosts.contains(source)) {
				return;
			}
			hosts.add(source);
			toTell = new ArrayList<HostingStateListener>(listeners);
		}
		for (HostingStateListener l : toTell) {
			l.objectStartedHosting(source);
		}
	}

	public static void stopHosting(Object source) {
		List<HostingStateListener> toTell;
		synchronized (HostCounter.class) {
			if (!hosts.remove(source)) {
				return;
			}
			toTell = new ArrayList<HostingStateListener>(listeners);
		}
		for (HostingStateListener l : toTell) {
			l.objectStoppedHosting(source);
		}
	}

	public static synchronized void addHostingListener(HostingStateListener listener) {
		listeners.add(listener);
	}

	public static synchronized void removeHostingListener(HostingStateListener listener) {
		listeners.remove(listener);
	}
}
