// Stand-in for the page designer's page tools: XFacesPropertyTree, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.controls;

public class XFacesPropertyTree extends org.eclipse.swt.widgets.Composite {
	public XFacesPropertyTree(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public XFacesPropertyTree() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public java.lang.Object setWorkBenchPart(org.eclipse.ui.IEditorPart a0) {return null;}
	public java.lang.Object setListensToDataNode(boolean a0) {return null;}
	public java.lang.Object addSelectionListener(org.eclipse.swt.events.SelectionAdapter a0) {return null;}
	public java.lang.Object initInstance(java.lang.Object a0, org.w3c.dom.Element a1) {return null;}
}
