// Stand-in for the page designer's design project (application, design elements): XPagesNavigationRulesLookup, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class XPagesNavigationRulesLookup {
	public XPagesNavigationRulesLookup(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0, com.ibm.designer.domino.ide.resources.util.XPagesNavigationRulePrepender a1) {}
	public XPagesNavigationRulesLookup() {}
}
