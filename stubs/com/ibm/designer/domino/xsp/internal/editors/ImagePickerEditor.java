// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.editors;

public class ImagePickerEditor extends com.ibm.commons.swt.data.editors.api.AbstractTextEditor {
	public ImagePickerEditor() {}
}
