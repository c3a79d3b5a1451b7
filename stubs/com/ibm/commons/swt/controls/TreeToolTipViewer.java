// Stand-in for the panel toolkit's SWT helpers: TreeToolTipViewer, with only the members the components plug-in calls.
package com.ibm.commons.swt.controls;

public class TreeToolTipViewer extends org.eclipse.jface.viewers.TreeViewer {
	public TreeToolTipViewer(org.eclipse.swt.widgets.Tree a0) {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public TreeToolTipViewer() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public java.lang.Object setToolTipProvider(com.ibm.designer.domino.xsp.internal.css.StyleSheetToolTipProvider a0) {return null;}
}
