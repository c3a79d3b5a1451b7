// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.constants.log;

public class DesignerLoggerAdapter {
	public static java.lang.Object XPAGES_LOG;
}
