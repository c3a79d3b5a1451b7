// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.css;

public class CSSLength {
	public CSSLength() {}
	public CSSLength(float a0, java.lang.Object a1) {}
	public java.lang.String getStyleTag() {return null;}
}
