// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class DesignerExtensionUtil {
	public static com.ibm.designer.domino.xsp.registry.DefinitionDesignerExtension getDefinitionExtension(com.ibm.xsp.registry.FacesDefinition a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.DesignerExtension getExtension(com.ibm.xsp.registry.FacesDefinition a0) {return null;}
	public static com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension getPropertyExtension(com.ibm.xsp.registry.FacesProperty a0) {return null;}
}
