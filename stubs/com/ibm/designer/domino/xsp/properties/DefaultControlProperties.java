// Stand-in for the page designer's page tools: DefaultControlProperties, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.properties;

public class DefaultControlProperties implements com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties {
	public java.util.List getHeightCSSLengthUnits() {return null;}
	public java.util.List getWidthCSSLengthUnits() {return null;}
	public boolean hasHeight() {return false;}
	public boolean usesStyleTagForHeightAndWidth() {return false;}
	public boolean hasWidth() {return false;}
	public java.lang.Object getDefaultWidthUnits() {return null;}
	public java.lang.Object fillMenu(org.w3c.dom.Node a0, java.util.List a1, java.lang.Object a2, org.eclipse.jface.action.MenuManager a3, org.eclipse.gef.commands.CommandStack a4, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a5) {return null;}
	public boolean isDragAllowed() {return false;}
}
