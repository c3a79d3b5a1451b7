// Stand-in for the page designer's control registry extensions: DesignerExtension, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class DesignerExtension {
	public com.ibm.designer.domino.xsp.util.XSPIconRegistry getIcon() {return null;}
}
