// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.css;

public class CSSStyleTagWrapper {
	public CSSStyleTagWrapper() {}
	public CSSStyleTagWrapper(java.lang.String a0) {}
	public java.lang.String getStyleValue() {return null;}
	public boolean setAttribute(java.lang.String a0, java.lang.String a1) {return false;}
	public java.lang.String getAttribute(java.lang.String a0) {return null;}
}
