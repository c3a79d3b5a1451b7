// Stand-in for the page designer's page tools: XFacesControlPropertiesRegistry, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.properties;

public class XFacesControlPropertiesRegistry {
	public static com.ibm.designer.domino.xsp.properties.XFacesControlPropertiesRegistry getInstance() {return null;}
	public com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties getControlProperties(com.ibm.designer.domino.xsp.api.util.XPagesKey a0) {return null;}
}
