// Stand-in for the page designer's design project: the names of the project's design elements of one kind, as a lookup.
package com.ibm.designer.domino.ide.resources.util;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

public class DesignElementLookup extends StringLookup {
	public DesignElementLookup(IDominoDesignerProject project, String type, Object filter, boolean withExtension, Object prepender) {
		super(names(elements(project, type)));
	}

	/** The project's elements of that kind; none when the project can't list them. */
	private static IDesignElement[] elements(IDominoDesignerProject project, String type) {
		try {
			return project.getDesignElements(type, null, false, null);
		} catch (DesignerProjectException e) {
			return null;
		}
	}

	private static String[] names(IDesignElement[] elements) {
		String[] names = new String[elements == null ? 0 : elements.length];
		for (int i = 0; i < names.length; i++) names[i] = elements[i].getName();
		return names;
	}
}
