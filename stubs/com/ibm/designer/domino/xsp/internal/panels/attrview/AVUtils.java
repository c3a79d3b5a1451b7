// Stand-in for the page designer's property-panel framework: AVUtils, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.panels.attrview;

import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;

public class AVUtils {
	/** The loader of the project's page elements. */
	public static XFacesDOMLoader getXFacesDOMLoader(DesignerProject project) {
		return new XFacesDOMLoader();
	}
}
