// Stand-in for the page designer's page tools: XSPIconRegistry, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class XSPIconRegistry {
	public static com.ibm.designer.domino.xsp.util.XSPIconRegistry getInstance() {return null;}
	public java.lang.String getSmallIcon(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, boolean a1, java.lang.Object a2) {return null;}
	public java.net.URL getSmallIconUrl() {return null;}
	public java.net.URL getLargeIconUrl() {return null;}
	public java.lang.String getLargeIcon() {return null;}
	public java.lang.Object registerSmallIcon(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, org.eclipse.jface.resource.ImageDescriptor a1) {return null;}
	public java.lang.Object registerLargeIcon(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, org.eclipse.jface.resource.ImageDescriptor a1) {return null;}
	public java.lang.String getSmallIcon() {return null;}
}
