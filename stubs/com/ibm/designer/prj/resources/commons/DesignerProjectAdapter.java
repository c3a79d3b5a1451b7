// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.prj.resources.commons;

public class DesignerProjectAdapter implements com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener {
}
