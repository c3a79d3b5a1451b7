// Stand-in for the panel toolkit's property editors: AbstractCheckBoxEditor, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.editors.api;

public class AbstractCheckBoxEditor extends com.ibm.commons.swt.data.editors.api.PropertyEditor {
	public AbstractCheckBoxEditor() {}
	public java.lang.Object getCheckbox() {return null;}
}
