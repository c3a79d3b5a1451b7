// Stand-in for the CSS toolkit (style declarations, lengths, format beans): FormatBean, with only the members the components plug-in calls.
package com.ibm.commons.css;

public class FormatBean {
	public static java.lang.Object FONT_FAMILY_ONLY;
	public FormatBean(com.ibm.commons.iloader.node.DataNode a0) {}
	public FormatBean(java.lang.String a0) {}
	public FormatBean(com.ibm.commons.iloader.node.DataNode a0, java.lang.String a1) {}
	public FormatBean() {}
	public java.lang.String getValue() {return null;}
	public java.lang.Object setWidth(double a0, com.ibm.commons.css.api.CSSLengthUnits a1) {return null;}
	public java.lang.Object setStyleAttr(java.lang.String a0) {return null;}
	public java.lang.Object getWidthUnits() {return null;}
	public java.lang.Double getWidth() {return null;}
	public java.lang.Object getAttribute(java.lang.String a0) {return null;}
	public java.lang.Object getUnitsOnly(java.lang.String a0) {return null;}
	public java.lang.Object getValueOnly(java.lang.String a0) {return null;}
}
