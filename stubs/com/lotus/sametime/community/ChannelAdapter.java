// Stands in for the client toolkit's empty channel listener.
package com.lotus.sametime.community;

public class ChannelAdapter implements ChannelListener {
	public void channelOpened(ChannelEvent event) {
	}

	public void channelOpenFailed(ChannelEvent event) {
	}

	public void channelMsgReceived(ChannelEvent event) {
	}

	public void channelClosed(ChannelEvent event) {
	}
}
