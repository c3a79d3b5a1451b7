// Stand-in for the visual editor's selection handling: EditPartLocation, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection;

public class EditPartLocation {
	public static java.lang.Object editPart;
	public static java.lang.Object offset;
	public EditPartLocation(org.eclipse.gef.EditPart a0, int a1) {}
	public EditPartLocation() {}
}
