/*
 * Gives out one shared PrivacyPrefs of type ALL for the whole process; every call returns that
 * same instance along with its lists.
 */
package com.ibm.collaboration.realtime.privacy;

/**
 * The user's privacy settings. The community server replacement keeps no privacy lists, so
 * everyone may see the user's status and the lists are empty.
 */
public final class PrivacyStorageMgr {

	private static final PrivacyStorageMgr instance = new PrivacyStorageMgr();

	private final PrivacyPrefs prefs = new PrivacyPrefs(PrivacyPrefs.ALL);

	private PrivacyStorageMgr() {
	}

	public static PrivacyStorageMgr getInstance() {
		return instance;
	}

	public PrivacyPrefs getPrivacyPrefs() {
		return prefs;
	}
}
