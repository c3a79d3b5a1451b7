// Stand-in for the page designer's control registry extensions: PropertyDesignerExtension, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class PropertyDesignerExtension {
	public java.lang.String getEditorId() {return null;}
	public java.lang.String[] getStylesExcluded() {return null;}
	public java.lang.String getDescription() {return null;}
}
