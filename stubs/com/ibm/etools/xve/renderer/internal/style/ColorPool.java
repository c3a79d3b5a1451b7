// Stand-in for the visual editor renderer's figures: ColorPool, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.internal.style;

public class ColorPool {
	public static com.ibm.etools.xve.renderer.internal.style.ColorPool getInstance() {return null;}
	public org.eclipse.swt.graphics.Color getDefaultColor(int a0) {return null;}
	public java.lang.Object releaseColor(org.eclipse.swt.graphics.Color a0) {return null;}
	public com.ibm.designer.domino.xsp.editor.properties.api.ControlProperties getControlProperties(com.ibm.designer.domino.xsp.api.util.XPagesKey a0) {return null;}
	public java.lang.Object register(com.ibm.commons.iloader.node.loaders.JavaBeanLoader a0) {return null;}
	public java.lang.Object registerSmallIcon(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, org.eclipse.jface.resource.ImageDescriptor a1) {return null;}
	public java.lang.Object registerLargeIcon(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, org.eclipse.jface.resource.ImageDescriptor a1) {return null;}
	public com.ibm.designer.domino.xsp.api.util.XPagesKey getValidatorForConverter(com.ibm.designer.domino.xsp.api.util.XPagesKey a0) {return null;}
	public boolean getBooleanValue(java.lang.String a0, boolean a1) {return false;}
	public java.lang.String getSmallIcon(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, boolean a1, java.lang.Object a2) {return null;}
	public org.eclipse.swt.graphics.Color createColor(java.lang.String a0, boolean a1) {return null;}
	public java.lang.Object cloneColor(org.eclipse.swt.graphics.Color a0) {return null;}
	public java.lang.Object registerStyleFactory(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, com.ibm.etools.xve.renderer.style.XMLStyleFactoryImpl a1) {return null;}
	public java.lang.Object findEngine(java.lang.String a0) {return null;}
	public java.lang.Object getDatabase(java.lang.String a0, java.lang.String a1) {return null;}
	public java.lang.Object syncExec(java.lang.Runnable a0) {return null;}
}
