// Stand-in for the CSS toolkit (style declarations, lengths, format beans): CSSStyleDeclarationString, with only the members the components plug-in calls.
package com.ibm.commons.css;

public class CSSStyleDeclarationString {
	public CSSStyleDeclarationString() {}
	public CSSStyleDeclarationString(java.lang.String a0) {}
	public java.lang.Object getLength() {return null;}
	public java.lang.Object item(int a0) {return null;}
	public java.lang.Object getPropertyValue(java.lang.String a0) {return null;}
	public java.lang.Object setCSSValue(java.lang.String a0, com.ibm.commons.css.CSSPrimitiveValueString a1) {return null;}
}
