// Stand-in for the page designer's property-panel framework: NavRulesPagePickerEditor, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.editors;

public class NavRulesPagePickerEditor extends com.ibm.commons.swt.data.editors.api.AbstractTextEditor {
	public NavRulesPagePickerEditor() {}
	public NavRulesPagePickerEditor(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {}
	public com.ibm.commons.iloader.node.lookups.api.ILookup getLookup() {return null;}
}
