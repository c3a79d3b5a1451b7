// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.css;

public class NonStyledFormatBean extends com.ibm.commons.css.FormatBean {
	public NonStyledFormatBean(com.ibm.commons.iloader.node.DataNode a0) {}
	public NonStyledFormatBean() {}
}
