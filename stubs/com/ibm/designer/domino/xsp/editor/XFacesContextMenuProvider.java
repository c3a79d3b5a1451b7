// Stand-in for the page designer's page editor: XFacesContextMenuProvider, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor;

public class XFacesContextMenuProvider extends org.eclipse.gef.ContextMenuProvider {
	public XFacesContextMenuProvider() {super(null);}
	/**
	 * This stub adds no menu items, unlike the designer's.
	 */
	public void buildContextMenu(org.eclipse.jface.action.IMenuManager a0) {}
}
