// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.css.api;

public class CSSLengthUnits {
	public static java.lang.Object EM_LITERAL;
	public static java.lang.Object PX_LITERAL;
	public static java.lang.Object PERCENT_LITERAL;
	public static java.lang.Object AUTO_LITERAL;
	public static java.lang.Object VALUES;
	public static com.ibm.commons.css.api.CSSLengthUnits getFromEntireTag(java.lang.String a0) {return null;}
	public static java.lang.Object getDisplayNamesForList(java.util.List<com.ibm.commons.css.api.CSSLengthUnits> a0) {return null;}
	public static java.lang.Object getCSSValuesForList(java.util.List<com.ibm.commons.css.api.CSSLengthUnits> a0) {return null;}
	public static java.lang.Object getCSSValue(com.ibm.commons.css.api.CSSLengthUnits a0) {return null;}
}
