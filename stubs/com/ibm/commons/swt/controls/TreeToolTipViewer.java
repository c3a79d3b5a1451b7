// Stand-in for the panel toolkit's SWT helpers: a tree viewer over a tree whose items would show tool tips from a
// provider; the stand-in's tree shows none.
package com.ibm.commons.swt.controls;

public class TreeToolTipViewer extends org.eclipse.jface.viewers.TreeViewer {
	public TreeToolTipViewer(org.eclipse.swt.widgets.Tree tree) {
		super(tree);
	}

	public java.lang.Object setToolTipProvider(com.ibm.designer.domino.xsp.internal.css.StyleSheetToolTipProvider provider) {
		return null;
	}
}
