// Stand-in for the page designer's control properties: a control that is not resized, with no menu or toolbar entries of its own.
package com.ibm.designer.domino.xsp.properties;

import java.util.Arrays;
import java.util.List;

import com.ibm.commons.css.api.CSSLengthUnits;

public class DefaultControlProperties implements com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties {
	/** Pixels, ems (second, which the plug-in's table properties take out) and percent, in a list of its own. */
	public List getHeightCSSLengthUnits() {return new java.util.ArrayList<CSSLengthUnits>(Arrays.asList(CSSLengthUnits.PX_LITERAL, CSSLengthUnits.EM_LITERAL, CSSLengthUnits.PERCENT_LITERAL));}
	public List getWidthCSSLengthUnits() {return Arrays.asList(CSSLengthUnits.PX_LITERAL, CSSLengthUnits.EM_LITERAL, CSSLengthUnits.PERCENT_LITERAL);}
	public boolean hasHeight() {return false;}
	public boolean usesStyleTagForHeightAndWidth() {return true;}
	public boolean hasWidth() {return false;}
	public CSSLengthUnits getDefaultWidthUnits() {return CSSLengthUnits.PX_LITERAL;}
	public void fillMenu(org.w3c.dom.Node node, List editParts, org.eclipse.swt.widgets.Shell shell, org.eclipse.jface.action.IMenuManager menu, org.eclipse.gef.commands.CommandStack stack, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject project) {}
	public boolean isDragAllowed() {return true;}
	public com.ibm.designer.domino.xsp.editor.XSPEditorToolBarBaseAction getToolBarContribution() {return null;}
}
