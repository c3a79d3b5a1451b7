// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class PropertyDesignerExtension {
	public java.lang.String getEditorId() {return null;}
	public java.lang.Object getStylesExcluded() {return null;}
	public java.lang.String getDescription() {return null;}
}
