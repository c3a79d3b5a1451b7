// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class XPagesNavigationRulesLookup {
	public XPagesNavigationRulesLookup(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0, com.ibm.designer.domino.ide.resources.util.XPagesNavigationRulePrepender a1) {}
	public XPagesNavigationRulesLookup() {}
}
