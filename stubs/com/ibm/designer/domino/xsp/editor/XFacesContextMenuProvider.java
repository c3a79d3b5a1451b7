// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XFacesContextMenuProvider extends org.eclipse.gef.ContextMenuProvider {
	public XFacesContextMenuProvider() {super(null);}
	public void buildContextMenu(org.eclipse.jface.action.IMenuManager a0) {}
}
