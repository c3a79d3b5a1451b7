// Stand-in for the page designer's page editor: ControlProperties, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor.properties.api;

public interface ControlProperties {
	java.util.List getHeightCSSLengthUnits();
	java.util.List getWidthCSSLengthUnits();
	boolean hasHeight();
	boolean usesStyleTagForHeightAndWidth();
	boolean hasWidth();
	com.ibm.commons.css.api.CSSLengthUnits getDefaultWidthUnits();
	void fillMenu(org.w3c.dom.Node node, java.util.List editParts, org.eclipse.swt.widgets.Shell shell, org.eclipse.jface.action.IMenuManager menu, org.eclipse.gef.commands.CommandStack stack, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject project);
}
