// Stand-in for the page designer's project resources: IDesignElement, with only the members the components plug-in calls.
package com.ibm.designer.prj.resources.commons;

public interface IDesignElement {
	java.lang.String getName();
	org.eclipse.core.resources.IFile getFile();
	String getProperty(String name);
	void setProperty(String name, String value);
	org.eclipse.core.resources.IResource getResource();
}
