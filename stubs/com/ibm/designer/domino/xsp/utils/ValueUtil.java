// Stand-in for the page designer's page tools: the text the design canvas and the panels show for a control's value.
// The designer's own rendering of computed values is not known: the stand-in shows every value as it is written.
package com.ibm.designer.domino.xsp.utils;

public class ValueUtil {
	/** The text the canvas shows for a value of the element (an edit field's value when the flag is set). */
	public static String createPageEditorDisplayValue(Object element, String value, boolean fieldValue) {return value;}

	/** The text a panel shows for a value that has no label of its own. */
	public static String createDisplayValue(String value) {return value;}
}
