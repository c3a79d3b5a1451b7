// Stand-in for the panel toolkit's deferred viewers: DCComboBoxDeferredViewer, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.viewers;

public class DCComboBoxDeferredViewer extends org.eclipse.jface.viewers.ComboViewer {
	public DCComboBoxDeferredViewer() {super((org.eclipse.swt.widgets.Composite)null, 0);}
	public DCComboBoxDeferredViewer(com.ibm.commons.swt.data.controls.DCCompositeCombo a0, java.lang.Object a1) {super((org.eclipse.swt.widgets.Composite)a0, 0);}
	public java.lang.Object setRefreshOnFocus(boolean a0) {return null;}
	public void dispose() {}
	public java.lang.Object isRefreshing() {return null;}
}
