// Stand-in for the panel toolkit's property editors: AbstractTextEditor, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.editors.api;

public class AbstractTextEditor extends com.ibm.commons.swt.data.editors.api.PropertyEditor {
	public AbstractTextEditor() {}
	public AbstractTextEditor(com.ibm.commons.iloader.node.validators.IValidator a0) {}
	public boolean hasDialogButton(com.ibm.commons.swt.data.editors.api.CompositeEditor a0) {return false;}
	public java.lang.String getDialogButtonText(com.ibm.commons.swt.data.editors.api.CompositeEditor a0) {return null;}
}
