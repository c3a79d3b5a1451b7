/*
 * Implementations consume each payload buffer as it arrives.
 */
package com.ibm.ice.connections;

import java.nio.ByteBuffer;

/**
 * Receives the media data that arrives on an ICE connection
 */
public interface IceConnectionDataListener {

	void onData(ByteBuffer data);
}
