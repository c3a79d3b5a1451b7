// Stand-in for the visual editor's selection handling: CaretSearch, with only the members the components plug-in calls.
package com.ibm.etools.xve.selection.handlers;

public class CaretSearch {
	public static java.lang.Object type;
	public static java.lang.Object isForward;
	public boolean appendSelection() {return false;}
	public java.lang.Object getAdapter(java.lang.Class<com.ibm.designer.domino.xsp.tools.AdditionalInfo> a0) {return null;}
	public java.lang.Object isContinuous() {return null;}
	public java.lang.Object setStopSearch(boolean a0) {return null;}
	public java.lang.Object getLocation() {return null;}
	public java.lang.Object recurseSearch(com.ibm.etools.xve.selection.EditPartLocation a0) {return null;}
	public java.lang.Object setLocation(com.ibm.etools.xve.selection.EditPartLocation a0) {return null;}
}
