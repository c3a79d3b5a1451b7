// Stand-in for the CSS toolkit (style declarations, lengths, format beans): NonStyledFormatBean, with only the members the components plug-in calls.
package com.ibm.commons.css;

public class NonStyledFormatBean extends com.ibm.commons.css.FormatBean {
	public NonStyledFormatBean(com.ibm.commons.iloader.node.DataNode a0) {}
	public NonStyledFormatBean() {}
}
