/*
 * Package-private constructor that fixes the type; this class adds no attributes.
 */
package com.ibm.stun.messages;

/**
 * TURN ChannelBind request
 */
public class ChannelBindRequest extends StunRequest {

	ChannelBindRequest() {
		super(MessageType.CHANNEL_BIND_REQUEST);
	}
}
