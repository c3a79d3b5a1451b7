// Stands in for the client toolkit's channel service: channels to services of the community server.
package com.lotus.sametime.community;

import com.lotus.sametime.core.types.STId;

public interface ChannelService {

	/** A channel, not yet open, to the server's service of the type; the data is sent with the open request. */
	Channel createChannel(int serviceType, int protocolType, int protocolVersion, int encLevel, byte[] createData, STId peer);
}
