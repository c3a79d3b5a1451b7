// Stand-in for the page designer's preferences: the stand-in keeps no preference, so every one has its default.
package com.ibm.designer.domino.preferences;

public class DominoPreferenceManager {
	private static final DominoPreferenceManager INSTANCE = new DominoPreferenceManager();

	public static DominoPreferenceManager getInstance() {
		return INSTANCE;
	}

	public boolean getBooleanValue(String key, boolean defaultValue) {
		return defaultValue;
	}
}
