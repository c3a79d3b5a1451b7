// Stand-in for the page designer's property-panel framework: NavRulesPagePickerEditor, the editor of a navigation
// rule's page, offering the pages of the design project (none without a project).
package com.ibm.designer.domino.xsp.internal.editors;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;

public class NavRulesPagePickerEditor extends com.ibm.commons.swt.data.editors.api.AbstractTextEditor {
	private final ILookup lookup;

	public NavRulesPagePickerEditor() {
		lookup = new StringLookup(new String[0]);
	}

	public NavRulesPagePickerEditor(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject project) {
		lookup = DesignElementUtil.getXPageLookup(project);
	}

	/** The pages a rule can go to. */
	public ILookup getLookup() {return lookup;}
}
