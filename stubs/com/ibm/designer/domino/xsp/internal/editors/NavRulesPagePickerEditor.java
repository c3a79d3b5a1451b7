// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.editors;

public class NavRulesPagePickerEditor extends com.ibm.commons.swt.data.editors.api.AbstractTextEditor {
	public NavRulesPagePickerEditor() {}
	public NavRulesPagePickerEditor(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {}
	public java.lang.Object getLookup() {return null;}
}
