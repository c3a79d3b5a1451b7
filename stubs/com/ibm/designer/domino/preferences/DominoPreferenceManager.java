// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.preferences;

public class DominoPreferenceManager {
	public static com.ibm.designer.domino.preferences.DominoPreferenceManager getInstance() {return null;}
	public boolean getBooleanValue(java.lang.String a0, boolean a1) {return false;}
}
