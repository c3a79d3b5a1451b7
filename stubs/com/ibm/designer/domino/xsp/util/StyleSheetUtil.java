// Stand-in for the page designer's page tools: StyleSheetUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class StyleSheetUtil {
	/** 0 when the text is a CSS identifier (a class name), else 1. */
	public static short validateCSSIdentifierString(String s) {
		return (short) (s != null && s.matches("-?[_a-zA-Z][_a-zA-Z0-9-]*") ? 0 : 1); //$NON-NLS-1$
	}
	public static String getErrorMessage(short validation) {
		return validation == 0 ? null : "Not a CSS class name"; //$NON-NLS-1$
	}
	/** The classes a style sheet defines; the stand-in reads no style sheet files and finds none. */
	public static java.util.List<StyleClass> getStyleClasses(Object file) {
		return java.util.Collections.emptyList();
	}
}
