/*
 * Reads and writes the user's locations under node PREFS. Reads go through the preference service
 * and give empty text when the platform isn't running; writes go to the instance scope.
 * setCurrentLocation keeps the current name inside the list of known names.
 */
package com.ibm.collaboration.realtime.locationawareness;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * The user's locations: the names in preference {@code locations} (separated by '|') of
 * {@link #PREFS}, and the current one in {@code currentLocation}.
 */
public final class LocationUtil {

	public static final String PREFS = "com.ibm.collaboration.realtime.locationawareness"; //$NON-NLS-1$

	private LocationUtil() {
	}

	private static String pref(String key) {
		// An absent key and a platform that isn't running both give "", which callers read as no
		// data.
		return Platform.isRunning() ? Platform.getPreferencesService().getString(PREFS, key, "", null) : ""; //$NON-NLS-1$
	}

	public static List<LocationDescriptor> getLocationDescriptors() {
		List<LocationDescriptor> list = new ArrayList<LocationDescriptor>();
		// The bar is escaped because split takes a regular expression. Example: "Home| |Office "
		// gives Home and Office; blank pieces are skipped and names are trimmed.
		for (String name : pref("locations").split("\\|")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (name.trim().length() > 0) {
				list.add(new LocationDescriptor(name.trim()));
			}
		}
		return list;
	}

	/** The current location; null when the user set none. */
	public static LocationDescriptor getCurrentLocationDescriptor() {
		String name = pref("currentLocation"); //$NON-NLS-1$
		return name.length() == 0 ? null : new LocationDescriptor(name);
	}

	/** Makes the named location the current one, adding it to the locations. */
	public static void setCurrentLocation(String name) {
		String all = pref("locations"); //$NON-NLS-1$
		boolean known = false;
		for (LocationDescriptor d : getLocationDescriptors()) {
			// The comparison is exact and case sensitive, against the trimmed stored names.
			known |= d.getDisplayName().equals(name);
		}
		InstanceScope.INSTANCE.getNode(PREFS).put("currentLocation", name); //$NON-NLS-1$
		if (!known) {
			// Example: stored "Home" and new name "Office" give "Home|Office"; an empty list gets
			// just the name.
			InstanceScope.INSTANCE.getNode(PREFS).put("locations", all.length() == 0 ? name : all + '|' + name); //$NON-NLS-1$
		}
	}
}
