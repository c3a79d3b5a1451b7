// Stand-in for the panel toolkit's value lookups (code/label lists): LookupUtils, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.lookups;

public class LookupUtils {
	public static java.lang.Object containsCode(com.ibm.designer.domino.ide.resources.util.DesignElementLookup a0, java.lang.String a1) {return null;}
}
