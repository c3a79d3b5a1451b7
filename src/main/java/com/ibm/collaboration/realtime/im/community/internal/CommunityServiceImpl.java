/*
 * Keeps the list of communities this client knows about. The first community added is the default
 * one. The public constructor builds that community from the preference service and adds the
 * listeners contributed through the extension registry. The second constructor builds a single
 * community for a given server and adds no listeners. Each community's id is its host and port
 * joined by a colon, and every lookup (by id, by host or through filters) walks the same
 * copy-on-write list.
 */
package com.ibm.collaboration.realtime.im.community.internal;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.ICommunityFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * The configured community: preferences {@code host}, {@code port}, {@code name} and
 * {@code userName} of {@link #PREFS}. Listeners declared in {@link CommunityUtil#LISTENERS_POINT}
 * are added at creation.
 */
public class CommunityServiceImpl implements CommunityServiceInternal {

	public static final String PREFS = "com.ibm.collaboration.realtime.im.community"; //$NON-NLS-1$
	public static final int DEFAULT_PORT = 1533;

	/**
	 * Named after the package, so its log level can be set for the whole package.
	 */
	private static final Logger logger = Logger.getLogger(CommunityServiceImpl.class.getPackage().getName());

	/**
	 * Copy-on-write lets lookups iterate without a lock. Index 0 is the default community, and
	 * nothing shown removes entries.
	 */
	private final List<CommunityInternal> communities = new CopyOnWriteArrayList<CommunityInternal>();
	/**
	 * Copy-on-write, so listeners can be added or removed while another thread walks the list.
	 */
	private final List<CommunityListener> listeners = new CopyOnWriteArrayList<CommunityListener>();

	/** The community of the preferences, with the declared listeners. */
	public CommunityServiceImpl() {
		IPreferencesService prefs = Platform.getPreferencesService();
		String host = prefs.getString(PREFS, "host", "localhost", null); //$NON-NLS-1$ //$NON-NLS-2$
		int port = prefs.getInt(PREFS, "port", DEFAULT_PORT, null); //$NON-NLS-1$
		// The name falls back to the host and the user name falls back to null. With no
		// preferences set, the community is named "localhost" and gets the id "localhost:1533".
		addCommunity(prefs.getString(PREFS, "name", host, null), host, port, prefs.getString(PREFS, "userName", null, null)); //$NON-NLS-1$ //$NON-NLS-2$
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(CommunityUtil.LISTENERS_POINT)) {
			try {
				// A contribution whose class cannot be created, or is not a CommunityListener, is
				// logged with its class attribute and skipped. One bad extension therefore stops
				// neither the others nor the service.
				listeners.add((CommunityListener) e.createExecutableExtension("class")); //$NON-NLS-1$
			} catch (Exception ex) {
				logger.log(Level.WARNING, e.getAttribute("class"), ex); //$NON-NLS-1$
			}
		}
	}

	/** One community on the given server, without declared listeners. */
	public CommunityServiceImpl(String host, int port) {
		// The host also serves as the name, and no user name is set.
		addCommunity(host, host, port, null);
	}

	private void addCommunity(String name, String host, int port, String user) {
		// The id joins host and port, for example "localhost" and 1533 give "localhost:1533".
		// getCommunityInternal matches exactly this string.
		communities.add(new CommunityImpl(this, host + ':' + port, name, host, port, user));
	}

	List<CommunityListener> getListeners() {
		// Returns the live list, not a copy, so changes made through it change the registered
		// listeners.
		return listeners;
	}

	public void addCommunityListener(CommunityListener l) {
		// Registering the same listener again has no effect, so each listener is kept once.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeCommunityListener(CommunityListener l) {
		listeners.remove(l);
	}

	public Community getDefaultCommunity() {
		return getDefaultCommunityInternal();
	}

	public CommunityInternal getDefaultCommunityInternal() {
		// Null only when the list is empty. Both constructors add one community, so after
		// construction this is the first one added.
		return communities.isEmpty() ? null : communities.get(0);
	}

	public Community getCommunity(String id) {
		return getCommunityInternal(id);
	}

	public CommunityInternal getCommunityInternal(String id) {
		for (CommunityInternal c : communities) {
			// Exact, case-sensitive comparison on the id, so an unknown or null id ends the loop
			// and returns null.
			if (c.getId().equals(id)) {
				return c;
			}
		}
		return null;
	}

	public List<Community> getCommunities() {
		// A fresh list, so callers may change it without touching the service's own list.
		return new ArrayList<Community>(communities);
	}

	public CommunityInternal[] getCommunitiesByHost(String host) {
		List<CommunityInternal> list = new ArrayList<CommunityInternal>();
		for (CommunityInternal c : communities) {
			// Case is ignored, so "LocalHost" finds a community on "localhost". A null host
			// matches nothing and gives an empty array.
			if (c.getHost().equalsIgnoreCase(host)) {
				list.add(c);
			}
		}
		return list.toArray(new CommunityInternal[list.size()]);
	}

	public CommunityInternal[] filterCommunities(ICommunityFilter[] filters) {
		List<CommunityInternal> list = new ArrayList<CommunityInternal>();
		// A community is kept only if every filter accepts it. The labelled continue moves on at
		// the first refusal, and an empty filter array keeps every community.
		next: for (CommunityInternal c : communities) {
			for (ICommunityFilter f : filters) {
				if (!f.accept(c)) {
					continue next;
				}
			}
			list.add(c);
		}
		return list.toArray(new CommunityInternal[list.size()]);
	}
}
