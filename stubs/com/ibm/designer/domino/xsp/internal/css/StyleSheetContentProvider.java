// Stand-in for the page designer's style-sheet tools: StyleSheetContentProvider, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleSheetContentProvider implements org.eclipse.jface.viewers.ITreeContentProvider {
	public StyleSheetContentProvider() {}
	public StyleSheetContentProvider(com.ibm.designer.domino.xsp.internal.model.util.IElementModelListener a0) {}
	public com.ibm.designer.domino.xsp.internal.css.StyleSheetElementRoot getStyleSheetRoot() {return null;}
	public java.lang.Object getSelectionFor(java.lang.String a0) {return null;}
	public java.lang.Object[] getElements(java.lang.Object a0) {return new Object[0];}
	public java.lang.Object[] getChildren(java.lang.Object a0) {return new Object[0];}
	public java.lang.Object getParent(java.lang.Object a0) {return null;}
	public boolean hasChildren(java.lang.Object a0) {return false;}
}
