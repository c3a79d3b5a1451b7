// Stand-in for the CSS toolkit (style declarations, lengths, format beans): CSSStyleTagWrapper, with only the members the components plug-in calls.
package com.ibm.commons.css;

public class CSSStyleTagWrapper {
	public CSSStyleTagWrapper() {}
	public CSSStyleTagWrapper(java.lang.String a0) {}
	public java.lang.String getStyleValue() {return null;}
	public boolean setAttribute(java.lang.String a0, java.lang.String a1) {return false;}
	public java.lang.String getAttribute(java.lang.String a0) {return null;}
}
