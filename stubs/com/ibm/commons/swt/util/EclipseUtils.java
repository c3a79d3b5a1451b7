// Stand-in for the panel toolkit's SWT helpers: EclipseUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class EclipseUtils {
	/** Whether a file-system path lies inside the project's folder. */
	public static boolean existsInProject(IProject project, Object folder, IPath path) {
		return project.getLocation() != null && project.getLocation().isPrefixOf(path);
	}
	/** The path relative to the project's folder, with a leading slash; the path itself when outside it. */
	public static String makeProjectRelative(IProject project, IPath path) {
		if (!existsInProject(project, null, path)) return path.toString();
		return path.makeRelativeTo(project.getLocation()).makeAbsolute().toString();
	}
}
