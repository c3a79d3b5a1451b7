package com.ibm.ws.sip.stack.network.nio;

/**
 * Describes operations of a selectable socket that requires to perform outbound actions,
 * such as write or connect, in a dedicated selector.
 */
interface OutboundSelectableSocket
{
	/**
	 * @return outbound socket selector
	 */
	SocketSelector getOutboundSelector();
}
