// Stand-in for the page designer's property-panel framework: ImagePickerEditor, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.editors;

public class ImagePickerEditor extends com.ibm.commons.swt.data.editors.api.AbstractTextEditor {
	public ImagePickerEditor() {}
}
