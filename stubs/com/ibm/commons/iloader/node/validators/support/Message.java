// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.validators.support;

public class Message {
	public Message() {}
	public Message(int a0, java.lang.String a1) {}
}
