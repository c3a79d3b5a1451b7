// Stand-in for the page designer's page tools: SelectionUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class SelectionUtil {
	public static java.util.Set<org.w3c.dom.Node> getExcludedContainers(org.w3c.dom.ranges.Range a0) {return null;}
}
