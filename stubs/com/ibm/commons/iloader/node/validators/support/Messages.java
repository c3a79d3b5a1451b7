// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.validators.support;

public class Messages {
	public java.lang.Object add(com.ibm.commons.iloader.node.validators.support.Message a0) {return null;}
}
