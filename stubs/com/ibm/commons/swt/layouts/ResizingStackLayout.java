// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.layouts;

public class ResizingStackLayout extends org.eclipse.swt.custom.StackLayout {
	public ResizingStackLayout() {}
}
