// Stand-in for the panel toolkit's dialog bases: LWPDNoTitleAreaDialog, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.dialog;

public class LWPDNoTitleAreaDialog extends org.eclipse.jface.dialogs.Dialog {
	public LWPDNoTitleAreaDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public LWPDNoTitleAreaDialog(org.eclipse.swt.widgets.Shell a0) {super(a0);}
	public java.lang.Object setDataChangeNotifier(com.ibm.commons.iloader.node.DataChangeNotifier a0) {return null;}
	public java.lang.Object setClassDef(java.lang.Object a0) {return null;}
	public java.lang.Object setDataProvider(com.ibm.commons.iloader.node.collections.SingleCollection a0) {return null;}
	public org.eclipse.swt.layout.GridData createSizeTextGD(int a0) {return null;}
	public java.lang.Object createHeightWidthSection(org.eclipse.swt.layout.GridData a0, java.util.List a1, java.util.List a2, boolean a3, boolean a4) {return null;}
}
