// Stand-in for the panel toolkit's SWT helpers: ResizingStackLayout, with only the members the components plug-in calls.
package com.ibm.commons.swt.layouts;

public class ResizingStackLayout extends org.eclipse.swt.custom.StackLayout {
	public ResizingStackLayout() {}
}
