// Stand-in for the page designer's logging: DesignerLoggerAdapter, with only the members the components plug-in calls.
package com.ibm.designer.domino.constants.log;

public class DesignerLoggerAdapter {
	public static com.ibm.commons.log.LogMgr XPAGES_LOG = com.ibm.commons.log.Log.get(DesignerLoggerAdapter.class);
}
