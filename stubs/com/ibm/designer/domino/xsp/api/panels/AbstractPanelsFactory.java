// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.api.panels;

public class AbstractPanelsFactory {
	public org.eclipse.swt.widgets.Composite createPanelContents(org.eclipse.swt.widgets.Composite a0, java.lang.Class a1, com.ibm.designer.domino.xsp.api.panels.XPagesPanelDescriptor a2, com.ibm.designer.domino.xsp.api.panels.IPanelExtraData a3) {return null;}
}
