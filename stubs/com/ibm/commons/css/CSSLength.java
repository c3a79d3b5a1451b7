// Stand-in for the CSS toolkit (style declarations, lengths, format beans): CSSLength, with only the members the components plug-in calls.
package com.ibm.commons.css;

public class CSSLength {
	public CSSLength() {}
	public CSSLength(float a0, java.lang.Object a1) {}
	public java.lang.String getStyleTag() {return null;}
}
