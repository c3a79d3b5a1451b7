// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.data.editors;

public class StringEditor extends com.ibm.commons.swt.data.editors.api.AbstractTextEditor {
	public StringEditor() {}
}
