// Stand-in for the page designer's page tools: ISaveableModel, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.model;

public interface ISaveableModel {
	void save(org.eclipse.core.runtime.IProgressMonitor a0);
}
