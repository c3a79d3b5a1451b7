// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.constants.log;

public class DesignerLoggerAdapter {
	public static com.ibm.commons.log.LogMgr XPAGES_LOG = com.ibm.commons.log.Log.get(DesignerLoggerAdapter.class);
}
