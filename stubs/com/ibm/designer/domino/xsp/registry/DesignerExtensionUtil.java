// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class DesignerExtensionUtil {
	public static com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension getDefinitionExtension(com.ibm.commons.swt.data.layouts.PropLayout1.FacesDefinition a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.DesignerExtension getExtension(com.ibm.commons.swt.data.layouts.BasicsPanel.FacesDefinition a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension getDefinitionExtension(com.ibm.commons.swt.data.layouts.PropLayout2.FacesDefinition a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension getPropertyExtension(com.ibm.commons.swt.data.layouts.PropLayout2.FacesProperty a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension getPropertyExtension(com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel.FacesProperty a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension getDefinitionExtension(com.ibm.commons.swt.data.dialog.SimpleDialog.FacesDefinition a0) {return null;}
}
