// Stand-in for the page designer's project resources: DesignerProjectAdapter, with only the members the components plug-in calls.
package com.ibm.designer.prj.resources.commons;

public class DesignerProjectAdapter implements com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener {
}
