/*
 * Bundles the privacy type with three empty status lists made at construction. Each list has
 * trigger and display status 0, is persistent and does not override privacy.
 */
package com.ibm.collaboration.realtime.privacy;

/**
 * Who may see the user's status: everyone ({@link #ALL}), everyone but the black list
 * ({@link #ALL_BUT}) or only the white list ({@link #ONLY}), and the list of people shown a
 * chosen status.
 */
public class PrivacyPrefs {

	public static final int ALL = 0;
	public static final int ALL_BUT = 1;
	public static final int ONLY = 2;

	/**
	 * Not checked against ALL, ALL_BUT or ONLY; any int is stored.
	 */
	private final int privacyType;
	private final StatusList blackList = new StatusList("blackList", 0, 0, true, false); //$NON-NLS-1$
	private final StatusList whiteList = new StatusList("whiteList", 0, 0, true, false); //$NON-NLS-1$
	private final StatusList selectiveStatusList = new StatusList("selectiveStatusList", 0, 0, true, false); //$NON-NLS-1$

	public PrivacyPrefs(int privacyType) {
		this.privacyType = privacyType;
	}

	public int getPrivacyType() {
		return privacyType;
	}

	/**
	 * Returns the same live list every time, so members added through it stay in these
	 * preferences.
	 */
	public StatusList getCombinedBlackList() {
		return blackList;
	}

	public StatusList getCombinedWhiteList() {
		return whiteList;
	}

	public StatusList getCombinedSelectiveStatusList() {
		return selectiveStatusList;
	}
}
