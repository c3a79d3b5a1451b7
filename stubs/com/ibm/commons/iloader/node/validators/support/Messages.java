// Stand-in for the panel toolkit's field validators: Messages, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators.support;

public class Messages {
	public java.lang.Object add(com.ibm.commons.iloader.node.validators.support.Message a0) {return null;}
}
