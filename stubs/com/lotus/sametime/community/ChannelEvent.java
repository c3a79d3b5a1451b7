// Stands in for the client toolkit's channel event: a message (type and data) or the reason of a failure or end.
package com.lotus.sametime.community;

import java.util.EventObject;

public class ChannelEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final short messageType;
	private final transient byte[] data;
	private final int reason;

	public ChannelEvent(Channel channel, short messageType, byte[] data, int reason) {
		super(channel);
		this.messageType = messageType;
		this.data = data;
		this.reason = reason;
	}

	public Channel getChannel() {
		return (Channel) getSource();
	}

	/** The channel's id. */
	public int getId() {
		return getChannel().getId();
	}

	public short getMessageType() {
		return messageType;
	}

	public byte[] getData() {
		return data;
	}

	public int getReason() {
		return reason;
	}
}
