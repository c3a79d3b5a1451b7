// Stand-in for the page designer's project resources: IDesignElement, with only the members the components plug-in calls.
package com.ibm.designer.prj.resources.commons;

public interface IDesignElement {
	java.lang.String getName();
	org.eclipse.core.resources.IFile getFile();
	com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject getProperty(java.lang.String a0);
	java.lang.Object setProperty(java.lang.String a0, java.lang.String a1);
	org.eclipse.core.resources.IResource getResource();
}
