// Stand-in for the page designer's design project (application, design elements): DesignElementLookup, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class DesignElementLookup {
	public DesignElementLookup() {}
	public DesignElementLookup(com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a0, java.lang.String a1, java.lang.Object a2, boolean a3, java.lang.Object a4) {}
}
