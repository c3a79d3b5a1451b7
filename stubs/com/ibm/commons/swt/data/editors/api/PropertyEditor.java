// Stand-in for the panel toolkit's property editors: PropertyEditor, with only the members the components plug-in calls.
package com.ibm.commons.swt.data.editors.api;

public class PropertyEditor {
	public java.lang.Object setWorkBenchPart(java.lang.Object a0) {return null;}
	public java.lang.Object setContextObject(java.lang.Object a0) {return null;}
	public java.lang.Object setContextAttribute(com.ibm.commons.iloader.node.IMember a0) {return null;}
}
