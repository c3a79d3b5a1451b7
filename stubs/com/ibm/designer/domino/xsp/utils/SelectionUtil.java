// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class SelectionUtil {
	public static java.lang.Object getExcludedContainers(org.w3c.dom.ranges.Range a0) {return null;}
}
