// Stand-in for the page designer's property-panel framework: ComplexPanelComposite, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels.complex;

public class ComplexPanelComposite extends org.eclipse.swt.widgets.Composite {
	public ComplexPanelComposite(org.eclipse.swt.widgets.Composite a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public ComplexPanelComposite() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public ComplexPanelComposite(com.ibm.commons.swt.data.controls.DCPanel a0, int a1) {super((org.eclipse.swt.widgets.Composite)a0, a1);}
	public ComplexPanelComposite(org.eclipse.swt.widgets.Group a0, int a1) {super((org.eclipse.swt.widgets.Composite)null, a1);}
	public java.lang.Object updatePanelData(com.ibm.designer.domino.xsp.api.panels.IPanelExtraData a0) {return null;}
	public java.lang.Object updatePanel(java.lang.String a0, java.lang.String a1) {return null;}
	public java.lang.Object setContextId(java.lang.String a0) {return null;}
}
