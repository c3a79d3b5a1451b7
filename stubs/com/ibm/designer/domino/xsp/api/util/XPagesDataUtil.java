// Stand-in for the page designer's page tools: XPagesDataUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.util;

public class XPagesDataUtil {
	public static java.lang.Object sortDataSourcesWithDominoFirst(java.util.Map<java.lang.String,com.ibm.designer.domino.xsp.api.util.XPagesKey> a0) {return null;}
}
