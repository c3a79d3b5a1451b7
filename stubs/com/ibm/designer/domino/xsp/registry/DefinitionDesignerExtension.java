// Stand-in for the page designer's control registry extensions: DefinitionDesignerExtension, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class DefinitionDesignerExtension extends DesignerExtension {
	public java.lang.String getDisplayName() {return null;}
}
