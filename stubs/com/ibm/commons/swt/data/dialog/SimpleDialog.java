// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.data.dialog;

public class SimpleDialog extends org.eclipse.jface.dialogs.TitleAreaDialog {
	public SimpleDialog() {super((org.eclipse.swt.widgets.Shell)null);}
	public SimpleDialog(org.eclipse.swt.widgets.Shell a0) {super(a0);}
	public java.lang.Object createHSpanGD() {return null;}
	public java.lang.Object createIndentGD() {return null;}
	public java.lang.Object setDirty(boolean a0) {return null;}
	public java.lang.Object disableOk() {return null;}
	public java.lang.Object invalidateDialog(java.lang.String a0) {return null;}
	public java.lang.Object createListGD() {return null;}
	public java.lang.Object isDirty() {return null;}
	public static class FacesDefinition {
		public org.eclipse.core.resources.IFile getFile() {return null;}
		public java.lang.String getNamespaceUri() {return null;}
		public java.lang.String getTagName() {return null;}
		public java.lang.Object getPropertyNames() {return null;}
		public com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject getProperty(java.lang.String a0) {return null;}
	}
}
