// Stand-in for the panel toolkit's SWT helpers: SWTACCUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt;

public class SWTACCUtils {
	/**
	 * In this stub high contrast always reads false and neither setter sets any text on the
	 * control, unlike the toolkit's helpers.
	 */
	public static boolean isHighContrast() {return false;}
	public static java.lang.Object setToolTipAndAccessibleName(org.eclipse.swt.widgets.Button a0, java.lang.String a1) {return null;}
	public static java.lang.Object setToolTipAndAccessibleName(com.ibm.commons.swt.data.controls.DCCheckbox a0, java.lang.String a1) {return null;}
}
