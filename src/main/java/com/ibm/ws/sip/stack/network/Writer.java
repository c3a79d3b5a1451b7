package com.ibm.ws.sip.stack.network;

import com.ibm.ws.sip.stack.buffers.SipByteBuffer;
import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.logging.Logger;
import com.ibm.ws.sip.stack.transport.OutboundContext;
import com.ibm.ws.sip.stack.transport.SipSocket;
import com.ibm.ws.sip.stack.transport.TransportLayer;
import com.ibm.ws.sip.stack.util.Queue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.logging.Level;

/**
 * Encapsulates writing operations to a socket.
 */
class Writer extends Queue<OutboundContext>
{
	/**
	 * Class logger.
	 */
	private final static java.util.logging.Logger s_log = Logger.getLogger(Writer.class);

	/**
	 * The socket this writer is associated with.
	 */
	private final WriterSocket m_socket;

	/**
	 * Will be set based on whether write operations pend and will inhibit
	 * write attempts.
	 */
	private boolean m_writePermit = false;

	/**
	 * Initial size of the cyclic array.
	 */
	private final static int INITIAL_SIZE = 16;

	/**
	 * Limits the number of pending outbound messages per socket. Provides
	 * flow control.
	 */
	private final int m_maximumSize;


	/**
	 * Sole constructor.
	 * 
	 * @param config configuration
	 * @param socket socket this writer writes to
	 */
	Writer(Configuration config, WriterSocket socket)
	{
		// The queue starts with 16 slots. A positive maximum caps the number of pending messages,
		// while zero or less means no cap.
		super(INITIAL_SIZE);
		m_maximumSize = config.getMaxOutboundPendingMessages();
		m_socket = socket;
	}


	/**
	 * Sends or queues message for sending.
	 * @param context 
	 */
	void sendOrQueue(OutboundContext context)
	{
		// A message is written at once only when permitted and nothing is queued, which keeps
		// messages in order. After a partial write (ret > 0) the message is queued and permission
		// is dropped until the socket is writable again. A ret of -1 was already reported by send.
		if (m_writePermit && isEmpty())
		{
			final int ret = send(context);
			if (ret > 0)
			{
				add(context);
				m_writePermit = false;
				m_socket.requestWritePermission();
			}
		}
		else
		{
			// When the queue is full the new message is failed immediately with a null cause, e.g.
			// with a maximum of 100 and 100 pending, the 101st fails.
			if (m_maximumSize > 0 && size() >= m_maximumSize)
			{
				if (s_log.isLoggable(Level.WARNING))
				{
					s_log.logp(Level.WARNING,
							   s_log.getName(),
							   "sendOrQueue",
							   "outbound queue of socket [" + toString() + "] is full, " +
							   "with [" + size() + "] pending buffers");
				}
				onSent(m_socket,context,false,null);
			}
			else
			{
				add(context);
				if (!m_writePermit)
				{
					/*
					 * Invoke method to trigger write permission related behaviour.
					 * However only do so if write permission is false since we only
					 * want to trigger events on transition from true to false.
					 */
					m_socket.requestWritePermission();
				}
			}
		}
	}


	/**
	 * Sends a message.
	 * 
	 * @param context outbound message context
	 * @return positive value if there is more data to send; 0 if message was sent
	 *         successfully; -1 if write operation failed.
	 */
	private int send(OutboundContext context)
	{
		int remaining;
		try
		{
			final SipByteBuffer networkBuffer = context.getNetworkBuffer();
			final ByteBuffer buffer = networkBuffer.getWrappedBuffer();
			final SipSocket socket = context.getSocket();
			
			/*
			 * Log transport layer (as opposed to endpoint layer) message tracing.
			 */
			final InetSocketAddress destination = socket.getRemoteSocketAddress();
			TransportLayer.logOutgoingPacket(socket,networkBuffer);

			m_socket.safeSend(buffer,destination);
			
			// Zero means the whole buffer was written; a positive value is the unsent byte count.
			remaining = buffer.remaining();
		}
		catch (IOException e)
		{
			if (s_log.isLoggable(Level.FINE))
			{
				s_log.logp(Level.FINE,
						   s_log.getName(),
						   "send [" + this + ']',
						   "IOException",
						   e);
			}
			// -1 marks failure. The failure callback runs here, so callers must not report it
			// again.
			remaining = -1;
			onSent(m_socket,context,false,e);
		}
		
		if (remaining == 0)
		{
			onSent(m_socket,context,true,null);
		}

		return remaining;
	}


	/**
	 * To be called to indicate that a socket is now ready for the sending
	 * of data.
	 */
	void writePermitted()
	{
		// Messages go out in order. The loop stops at the first partial write and leaves that
		// message at the head, so the next write-ready event resumes it.
		while (!isEmpty())
		{
			final OutboundContext dataToSend = peek();
			final int state = send(dataToSend);
			if (state > 0)
			{
				// some data couldn't be sent - keep queued
				return;
			}
			else
			{
				// all data was sent starting the next message
				remove();
				// The message is removed before the -1 check, so a failed message also leaves the
				// queue.
				if (state == -1)
				{
					// write error detected meaning that the socket has been
					// cleaned up - abort
					return;
				}
			}
		}

		/*
		 * Since we only reach here if the queue is empty (and no error conditions
		 * have been encountered), set the write permission flag.  This flag can 
		 * only be set to true from here.
		 */
		m_writePermit = true;

		/*
		 * Update our state.
		 */
		m_socket.ceaseWritePermission();
	}


	/**
	 * To be called when a message is sent.
	 * <p>
	 * Performs a sequence of callbacks.
	 * 
	 * @param ws socket used to send the message
	 * @param context sent message context
	 * @param success whether the send request completed successfully
	 * @param e the cause of failure, or null
	 */
	static void onSent(WriterSocket ws, OutboundContext context, boolean success, IOException e)
	{
		// Static so WriteIntention can report a failure without a Writer. Order: statistics first,
		// then the socket's completion hook, then the transport layer.
		final SipSocket socket = context.getSocket();

		/*
		 * Update statistics. 
		 */
		if (success)
		{
			context.success();
		}
		else
		{
			context.fail(e);
		}

		/*
		 * Open up the socket for sending again and potentially kick off another
		 * message waiting in the queue.
		 */
		ws.sendCompleted(context);

		/*
		 * Notify transport layer.
		 */
		socket.onSent(context);
	}


	/**
	 * Fails all queued messages after a connect failure.
	 * 
	 * @param cause the cause of the connect failure
	 */
	void onConnectFailed(IOException cause)
	{
		// Every queued message fails with the same cause and the transport layer is told. Unlike
		// onSent, sendCompleted is not called.
		while (!isEmpty())
		{
			final OutboundContext context = remove();
			context.fail(cause);
			context.getSocket().onSent(context);
		}
	}

}
