// Stand-in for the page designer's common dialogs and controls: DesignElementUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.ui.dialog;

public class DesignElementUtil {
	public static com.ibm.commons.iloader.node.lookups.api.ILookup getRelationalQueryLookup(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {return null;}
	public static com.ibm.designer.domino.ide.resources.util.DesignElementLookup getXPageLookup(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject project) {return new com.ibm.designer.domino.ide.resources.util.DesignElementLookup(project, "metamodel.xpages", null, false, null);}
	public static com.ibm.designer.prj.resources.commons.IDesignElement[] getScriptLibraries(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0) {return null;}
	public static com.ibm.designer.prj.resources.commons.IDesignElement findDesignElement(java.lang.String a0, com.ibm.designer.prj.resources.commons.IDesignElement[] a1) {return null;}
	public static java.lang.String getNameBasedOnPath(java.lang.String a0) {return null;}
	public static java.lang.Object getStyleSheets(java.lang.Object a0) {return null;}
}
