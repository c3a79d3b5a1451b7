// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleSheetLabelProvider extends org.eclipse.jface.viewers.LabelProvider {
	public StyleSheetLabelProvider() {}
}
