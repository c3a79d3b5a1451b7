// Stand-in for the page designer's control registry extensions: DefinitionDesignerExtension, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class DefinitionDesignerExtension {
	public java.lang.String getDisplayName() {return null;}
	public com.ibm.designer.domino.xsp.util.XSPIconRegistry getIcon() {return null;}
}
