// Stand-in for the page designer's control registry extensions: DesignerExtensionUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class DesignerExtensionUtil {
	public static com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension getDefinitionExtension(com.ibm.xsp.registry.FacesDefinition a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.DesignerExtension getExtension(com.ibm.xsp.registry.FacesDefinition a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension getPropertyExtension(com.ibm.xsp.registry.FacesProperty a0) {return null;}
}
