/*
 * Maps a remote address to the key that picks a MessageHandler queue.
 */
package com.ibm.network.agent.connectivity;

import java.net.InetSocketAddress;

public interface MessageHandelerKeyCallback {
	int getKey(InetSocketAddress address);
}
