// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.ide.resources.extensions;

public class DesignerProject {
	public java.lang.String getDatabaseName() {return null;}
	public java.util.List getServerName() {return null;}
	public com.ibm.xsp.registry.FacesRegistry getFacesRegistry() {return null;}
}
