// Stand-in for the page designer's project resources: ICommonDesignerProject, with only the members the components plug-in calls.
package com.ibm.designer.prj.resources.commons;

public interface ICommonDesignerProject {
}
