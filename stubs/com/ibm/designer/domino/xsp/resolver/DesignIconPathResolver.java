// Stand-in for the page designer's page tools: DesignIconPathResolver, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.resolver;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;

public class DesignIconPathResolver {
	/** The image at a path inside the project's folder; null when there is no such file. */
	public static ImageDescriptor getDesciptorForImageInDb(IDominoDesignerProject project, String path) {
		File file = new File(path);
		return file.isFile() ? ImageDescriptor.createFromFile(null, file.getAbsolutePath()) : null;
	}
}
