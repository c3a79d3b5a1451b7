// Stand-in for the page designer's style-sheet tools: StyleSheetElementRoot, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleSheetElementRoot extends com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot {
	public StyleSheetElementRoot(org.w3c.dom.Element a0, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a1) {}
	public StyleSheetElementRoot() {}
	public com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject getDesignerProject() {return null;}
	public java.lang.Object isStyleSheetOnPage(java.lang.String a0) {return null;}
	public java.lang.Object addStyleSheet(java.lang.String a0) {return null;}
	public java.lang.Object editStyleSheet(com.ibm.designer.domino.xsp.internal.css.StyleSheetElement a0, java.lang.String a1) {return null;}
}
