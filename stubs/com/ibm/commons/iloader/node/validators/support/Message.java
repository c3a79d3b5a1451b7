// Stand-in for the panel toolkit's field validators: Message, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators.support;

public class Message {
	public Message() {}
	public Message(int a0, java.lang.String a1) {}
}
