// Stand-in for the page designer's page tools: AddDataSourceDlg, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.data;

public class AddDataSourceDlg extends org.eclipse.jface.dialogs.Dialog {
	public AddDataSourceDlg(org.eclipse.swt.widgets.Shell a0, com.ibm.designer.domino.xsp.api.panels.IPanelExtraData a1) {super((org.eclipse.swt.widgets.Shell)null);}
	public AddDataSourceDlg() {super((org.eclipse.swt.widgets.Shell)null);}
	public java.lang.String getNewDsVar() {return null;}
}
