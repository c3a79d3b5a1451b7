// Stand-in for the page designer's property-panel framework: IPanelExtraData, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels;

public interface IPanelExtraData {
	org.w3c.dom.Node getNode();
	org.eclipse.ui.IWorkbenchPart getWorkbenchPart();
	com.ibm.designer.domino.ide.resources.extensions.DesignerProject getDesignerProject();
	org.w3c.dom.Element getDocument();
	org.eclipse.ui.IWorkbenchPart getHostWorkbenchPart();
}
