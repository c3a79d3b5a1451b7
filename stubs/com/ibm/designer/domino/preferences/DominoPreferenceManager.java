// Stand-in for the page designer's preferences: DominoPreferenceManager, with only the members the components plug-in calls.
package com.ibm.designer.domino.preferences;

public class DominoPreferenceManager {
	public static com.ibm.designer.domino.preferences.DominoPreferenceManager getInstance() {return null;}
	public boolean getBooleanValue(java.lang.String a0, boolean a1) {return false;}
}
