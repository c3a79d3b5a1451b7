// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class DefinitionDesignerExtension {
	public java.lang.String getDisplayName() {return null;}
	public com.ibm.designer.domino.xsp.util.XSPIconRegistry getIcon() {return null;}
}
