// Stand-in for the page designer's common dialogs: the design elements of a project by kind (pages, script libraries,
// style sheets), as the designer's project lists them.
package com.ibm.designer.domino.ui.dialog;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

public class DesignElementUtil {
	private static final String XPAGES = "metamodel.xpages"; //$NON-NLS-1$
	private static final String SCRIPT_LIBRARIES = "metamodel.scriptLibrary"; //$NON-NLS-1$
	private static final String STYLE_SHEETS = "metamodel.styleSheet"; //$NON-NLS-1$
	private static final String RELATIONAL_QUERIES = "metamodel.dataSource.query"; //$NON-NLS-1$

	public static ILookup getRelationalQueryLookup(IDominoDesignerProject project) {
		return new DesignElementLookup(project, RELATIONAL_QUERIES, null, false, null);
	}

	public static DesignElementLookup getXPageLookup(IDominoDesignerProject project) {
		return new DesignElementLookup(project, XPAGES, null, false, null);
	}

	public static IDesignElement[] getScriptLibraries(IDominoDesignerProject project) throws DesignerProjectException {
		return project.getDesignElements(SCRIPT_LIBRARIES, null, false, null);
	}

	public static IDesignElement[] getStyleSheets(IDominoDesignerProject project) throws DesignerProjectException {
		return project.getDesignElements(STYLE_SHEETS, null, false, null);
	}

	/** The element of that name (or path) among those given, null when none has it. */
	public static IDesignElement findDesignElement(String name, IDesignElement[] elements) {
		for (int i = 0; elements != null && i < elements.length; i++) {
			if (elements[i].getName().equals(getNameBasedOnPath(name))) return elements[i];
		}
		return null;
	}

	/** The last segment of a path ("lib.js" of "/lib.js"). */
	public static String getNameBasedOnPath(String path) {
		return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
	}
}
