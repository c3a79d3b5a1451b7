// Stand-in for the panel toolkit's property editors: CompositeEditor, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.editors.api;

public class CompositeEditor extends com.ibm.commons.swt.data.editors.api.PropertyEditor {
	public static java.lang.Object IMG_BROWSEBUTTON_HC;
	public static java.lang.Object IMG_BROWSEBUTTON;
	public CompositeEditor() {}
	public org.eclipse.swt.widgets.Shell getShell() {return null;}
}
