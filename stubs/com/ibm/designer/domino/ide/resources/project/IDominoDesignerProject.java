// Stand-in for the page designer's design project (application, design elements): IDominoDesignerProject, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.project;

public interface IDominoDesignerProject extends com.ibm.designer.domino.ide.resources.extensions.DesignerProject, com.ibm.designer.prj.resources.commons.ICommonDesignerProject {
	com.ibm.designer.prj.resources.commons.IDesignElement[] getDesignElements(java.lang.String a0, java.lang.Object a1, boolean a2, com.ibm.designer.prj.resources.commons.IDesignElementFilter a3) throws com.ibm.designer.prj.resources.commons.DesignerProjectException;
}
