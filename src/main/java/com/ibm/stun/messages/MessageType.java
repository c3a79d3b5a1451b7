/*
 * Maps each supported STUN message type to its 16-bit wire value, with a reverse lookup from the
 * raw value back to the constant. The message class and method are not stored; each call derives
 * them from the raw value through MessageClass and MessageMethod. StunMessage uses get to reject
 * unsupported types before it dispatches.
 */
package com.ibm.stun.messages;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/*
 * <p>The following STUN methods are supported:</p>
 * <ul>
 * <li><b>Binding (0x0001)</b>
 * <li><b>Allocate (0x0003)</b>
 * <li><b>Refresh (0x0004)</b>
 * <li><b>Send (0x0006)</b>
 * <li><b>Data (0x0007)</b>
 * <li><b>CreatePermission (0x0008)</b>
 * <li><b>ChannelBind (0x0009)</b>
 * </ul>
 */
public enum MessageType {

	// Binding methods
	BINDING_REQUEST((short) 0x0001), BINDING_INDICATION((short) 0x0011), BINDING_RESPONSE(
			(short) 0x0101), BINDING_ERROR_RESPONSE((short) 0x0111),

	// Allocate methodes & Refresh(used by allocate message)
	ALLOCATE_REQUEST((short) 0x0003), ALLOCATE_RESPONSE((short) 0x0103), ALLOCATE_ERROR_RESPONSE(
			(short) 0x0113), REFRESH_REQUEST((short) 0x0004), REFRESH_RESPONSE(
			(short) 0x0104), REFRESH_ERROR_RESPONSE((short) 0x0114),
	// CREATE_PERMISSION method
	CREATE_PERMISSION_REQUEST((short) 0x8), CREATE_PERMISSION_RESPONSE(
			(short) 0x0108), CREATE_PERMISSION_ERROR_RESPONSE(
			(short) 0x0118),
	// CHANNEL_BIND method
	CHANNEL_BIND_REQUEST((short) 0x0009), CHANNEL_BIND_RESPONSE(
			(short) 0x0109), CHANNEL_BIND_ERROR_RESPONSE((short) 0x0119),
	// SEND_INDICATION method
	SEND_INDICATION((short) 0x0016),
	// DATA_INDICATION method
	DATA_INDICATION((short) 0x0017);

	short _type;

	MessageType(short type) {
		_type = type;
	}

	public short getType() {
		return _type;
	}

	/**
	 * Derived on each call from the raw value, so it agrees with how the dispatcher classifies the
	 * same wire value.
	 */
	public MessageClass getMessageClass() {
		return MessageClass.getByType(_type);
	}

	public MessageMethod getMethod() {
		return MessageMethod.getByType(_type);
	}

	/**
	 * Filled in a static block, which in an enum runs after all constants are built, so every
	 * constant is present. Each key is the autoboxed type value, and no two constants share one.
	 */
	private static final Map<Short, MessageType> _lookup = new HashMap<Short, MessageType>();
	static {
		for (MessageType messageType : EnumSet.allOf(MessageType.class))
			_lookup.put(messageType.getType(), messageType);
	}

	/**
	 * Returns null for any value not listed above; createStunMessage relies on that to drop
	 * unknown messages.
	 */
	public static MessageType get(short type) {
		return _lookup.get(type);
	}
}
