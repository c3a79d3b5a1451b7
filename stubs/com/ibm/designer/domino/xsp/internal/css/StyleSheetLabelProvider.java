// Stand-in for the page designer's style-sheet tools: StyleSheetLabelProvider, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleSheetLabelProvider extends org.eclipse.jface.viewers.LabelProvider {
	public StyleSheetLabelProvider() {}

	/** A linked style sheet shows its href. */
	public String getText(Object element) {
		return element instanceof StyleSheetElement ? ((StyleSheetElement) element).getHref() : super.getText(element);
	}
}
