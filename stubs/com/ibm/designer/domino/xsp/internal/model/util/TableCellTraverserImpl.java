// Stand-in for the page designer's page-model commands and helpers: TableCellTraverserImpl, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.model.util;

public class TableCellTraverserImpl {
	public TableCellTraverserImpl() {}
	public TableCellTraverserImpl(org.eclipse.jface.viewers.TableViewer a0, com.ibm.designer.domino.xsp.internal.model.util.ElementModel a1) {}
}
