/*
 * Maps a message type to its method by removing the class bits and looking the result up among the
 * constants; a method not listed returns null, so callers must check.
 */
package com.ibm.stun.messages;

/**
 * The method of a STUN message: the type without its class bits
 */
public enum MessageMethod {
	BINDING(0x001), ALLOCATE(0x003), REFRESH(0x004), SEND(0x006), DATA(0x007), CREATE_PERMISSION(0x008), CHANNEL_BIND(0x009);

	private final int _method;

	MessageMethod(int method) {
		_method = method;
	}

	public static MessageMethod getByType(short type) {
		// Keeps bits 0-3, moves bits 5-7 down by one and bits 9-13 down by two, closing the gaps
		// left by C0 and C1; for example, 0x0113 gives 0x003, ALLOCATE.
		int method = (type & 0x000F) | ((type & 0x00E0) >> 1) | ((type & 0x3E00) >> 2);
		for (MessageMethod m : values()) {
			if (m._method == method) {
				return m;
			}
		}
		return null;
	}
}
