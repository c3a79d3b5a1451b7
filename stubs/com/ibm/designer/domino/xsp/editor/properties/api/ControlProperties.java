// Stand-in for the page designer's page editor: ControlProperties, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editor.properties.api;

public interface ControlProperties {
	java.util.List getHeightCSSLengthUnits();
	java.util.List getWidthCSSLengthUnits();
	boolean hasHeight();
	boolean usesStyleTagForHeightAndWidth();
	boolean hasWidth();
	java.lang.Object getDefaultWidthUnits();
	java.lang.Object fillMenu(org.w3c.dom.Node a0, java.util.List a1, java.lang.Object a2, org.eclipse.jface.action.MenuManager a3, org.eclipse.gef.commands.CommandStack a4, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a5);
}
