// Stands in for the client toolkit's listener of a channel's opening, messages and end.
package com.lotus.sametime.community;

public interface ChannelListener {
	void channelOpened(ChannelEvent event);

	void channelOpenFailed(ChannelEvent event);

	void channelMsgReceived(ChannelEvent event);

	void channelClosed(ChannelEvent event);
}
