/*
 * Immutable holder of one location's display name; LocationUtil builds these from trimmed,
 * non-blank stored names.
 */
package com.ibm.collaboration.realtime.locationawareness;

/**
 * A place the user works from, by name.
 */
public class LocationDescriptor {

	private final String displayName;

	public LocationDescriptor(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
