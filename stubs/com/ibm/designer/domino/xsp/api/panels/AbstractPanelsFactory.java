// Stand-in for the page designer's property-panel framework: AbstractPanelsFactory, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels;

public class AbstractPanelsFactory {
	public org.eclipse.swt.widgets.Composite createPanelContents(org.eclipse.swt.widgets.Composite a0, java.lang.Class a1, com.ibm.designer.domino.xsp.api.panels.XPagesPanelDescriptor a2, com.ibm.designer.domino.xsp.api.panels.IPanelExtraData a3) {return null;}
}
