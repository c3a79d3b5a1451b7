// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.css;

public class CSSPrimitiveValueString {
	public CSSPrimitiveValueString() {}
	public CSSPrimitiveValueString(java.lang.String a0) {}
}
