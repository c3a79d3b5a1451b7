// Stand-in for the panel toolkit's property editors: StringEditor, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.editors;

public class StringEditor extends com.ibm.commons.swt.data.editors.api.AbstractTextEditor {
	public StringEditor() {}
}
