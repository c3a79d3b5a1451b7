// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.api.util;

public class XPagesDataUtil {
	public static java.lang.Object sortDataSourcesWithDominoFirst(java.util.Map<java.lang.String,com.ibm.designer.domino.xsp.api.util.XPagesKey> a0) {return null;}
}
