// Stand-in for the page designer's style-sheet tools: StyleSheetElement, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleSheetElement extends com.ibm.designer.domino.xsp.internal.model.util.ElementModel {
	public StyleSheetElement() {}
}
