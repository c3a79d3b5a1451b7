// Stand-in for the panel toolkit's SWT helpers: FontUtil, with only the members the components plug-in calls.
package com.ibm.commons.swt.util;

public class FontUtil {
	public static org.eclipse.swt.graphics.Font getBoldFont(org.eclipse.swt.widgets.Label a0) {return null;}
	public static java.util.Vector getFontFamilies() {return null;}
}
