// Stand-in for the panel toolkit's data-bound SWT controls: DCPanel, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCPanel extends org.eclipse.swt.widgets.Composite {
	public DCPanel(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCPanel() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCPanel(org.eclipse.swt.widgets.Composite a0, int a1, java.lang.String a2) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public DCPanel(com.ibm.commons.swt.data.layouts.PropLayout2 a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setParentPropertyName(java.lang.String a0) {return null;}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
	public java.lang.Object setClassDef(com.ibm.commons.iloader.node.IClassDef a0) {return null;}
	public java.lang.Object setObjectCollection(com.ibm.commons.iloader.node.collections.SingleCollection a0) {return null;}
}
