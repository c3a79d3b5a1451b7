// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.model.util;

public class TableCellTraverserImpl {
	public TableCellTraverserImpl() {}
	public TableCellTraverserImpl(org.eclipse.jface.viewers.TableViewer a0, com.ibm.designer.domino.xsp.internal.model.util.ElementModel a1) {}
}
