// Stand-in for the page designer's design project (application, design elements): the project's pages, as the targets of a page's navigation rules.
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class XPagesNavigationRulesLookup extends DesignElementLookup {
	public XPagesNavigationRulesLookup(IDominoDesignerProject project, XPagesNavigationRulePrepender prepender) {
		super(project, "metamodel.xpages", null, true, prepender); //$NON-NLS-1$
	}
}
