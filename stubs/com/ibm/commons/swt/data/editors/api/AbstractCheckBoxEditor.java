// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.data.editors.api;

public class AbstractCheckBoxEditor extends com.ibm.commons.swt.data.editors.api.PropertyEditor {
	public AbstractCheckBoxEditor() {}
	public java.lang.Object getCheckbox() {return null;}
}
