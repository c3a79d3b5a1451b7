// Stand-in for the panel toolkit's data-bound SWT controls: DCText, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.controls;

public class DCText extends org.eclipse.swt.widgets.Text {
	public DCText(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setAttributeName(java.lang.String a0) {return null;}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
	public java.lang.Object setValidator(com.ibm.commons.iloader.node.validators.IValidator a0) {return null;}
	protected void checkSubclass() {}
}
