package com.ibm.ws.sip.stack.network;

import com.ibm.ws.sip.stack.transport.OutboundContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Interface definition that allows the writer to send and queue messages
 * in a socket specific way.
 */
public interface WriterSocket
{

	/**
	 * NioStreamSocket answers true only when called on its outbound selector thread.
	 */
	boolean isSendSafe();
	
	/**
	 * Sends or queues a message for sending.
	 * 
	 * @param context outbound context
	 * @throws IOException 
	 */
	void sendOrQueue(final OutboundContext context) throws IOException;


	/**
	 * Writes the specified buffer to the specified target.
	 * 
	 * @param buffer message data
	 * @param destinationAddress destination address
	 * @throws IOException if an error occurs
	 */
	void safeSend(ByteBuffer buffer,
			      InetSocketAddress destinationAddress)
	throws IOException;
	

	/**
	 * Triggers a callback when data sending completes successfully or
	 * with a fatal error.  It will not trigger for temporary conditions.
	 * <p>
	 * Calling will also trigger additional resource cleanup.
	 */
	void sendCompleted(OutboundContext context);
	
	
	/**
	 * Queues up an intention to write.
	 * 
	 * @param context outbound context
	 */
	void queueWriteIntention(OutboundContext context);
	
	
	/**
	 * Establishes write permission for this socket as a response to
	 * a previous transient write failure.  Write permission will remain
	 * until the next failure.
	 */
	void requestWritePermission();
	

	/**
	 * Ceases write permission for this socket as a response to a failure 
	 * to immediately write all pending buffers.  Write permission must be 
	 * re-requested for this socket to receive the next write initiation.
	 */
	void ceaseWritePermission();


	
}
