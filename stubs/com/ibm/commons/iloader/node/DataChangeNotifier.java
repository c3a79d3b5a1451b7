// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node;

public class DataChangeNotifier {
	public java.lang.Object removeDataChangeListener(java.lang.Object a0) {return null;}
	public java.lang.Object addDataChangeListener(com.ibm.commons.swt.data.layouts.PropLayout1 a0) {return null;}
}
