// Stand-in for the CSS toolkit (style declarations, lengths, format beans): CSSPrimitiveValueString, with only the members the components plug-in calls.
package com.ibm.commons.css;

public class CSSPrimitiveValueString {
	public CSSPrimitiveValueString() {}
	public CSSPrimitiveValueString(java.lang.String a0) {}
}
