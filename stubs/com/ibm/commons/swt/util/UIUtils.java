// Stand-in for the panel toolkit's SWT helpers: UIUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt.util;

public class UIUtils {
	public static java.lang.Object setInfoHelp(org.eclipse.swt.widgets.Composite a0, java.lang.String a1) {return null;}
	public static java.lang.Object setInfoHelp(com.ibm.commons.swt.data.layouts.PropLayout2 a0, java.lang.String a1) {return null;}
	public static java.lang.Object setInfoHelp(com.ibm.commons.swt.data.layouts.PropLayout1 a0, java.lang.String a1) {return null;}
	public static java.lang.Object setInfoHelp(org.eclipse.swt.widgets.Shell a0, java.lang.String a1) {return null;}
	public static java.lang.Object setInfoHelp(com.ibm.commons.swt.data.layouts.BasicsPanel a0, java.lang.String a1) {return null;}
	private static String lastImageDirectory;
	/** The folder an image was last picked from; null before the first pick. */
	public static String getLastImageDirectory() {return lastImageDirectory;}
	public static void setLastImageDirectory(String dir) {lastImageDirectory = dir;}
	public static java.lang.Object setInfoHelp(org.eclipse.swt.widgets.Group a0, java.lang.String a1) {return null;}
}
