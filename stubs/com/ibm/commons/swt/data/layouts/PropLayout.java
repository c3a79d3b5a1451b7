// Stand-in for the panel toolkit's property-panel layouts: PropLayout, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.layouts;

public class PropLayout extends org.eclipse.swt.widgets.Composite {
	public PropLayout(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public java.lang.Object setFigureContext(com.ibm.commons.swt.util.IFigureContext a0) {return null;}
	public java.lang.Object createPanel() {return null;}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
}
