/*
 * A queued write of one outbound message: running it passes the message to the socket's
 * sendOrQueue. An IOException is reported as a failed send through Writer.onSent, with the
 * exception attached.
 */
package com.ibm.ws.sip.stack.network;

import com.ibm.ws.sip.stack.transport.OutboundContext;

import java.io.IOException;

/**
 * Write operation intention.
 */
public class WriteIntention implements Intention
{

	private final WriterSocket m_socket;

	private final OutboundContext m_outboundContext;

	public WriteIntention(WriterSocket socket, OutboundContext outboundContext)
	{
		super();
		m_socket = socket;
		m_outboundContext = outboundContext;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run()
	{
		try
		{
			m_socket.sendOrQueue(m_outboundContext);
		}
		catch (IOException e)
		{
			Writer.onSent(m_socket, m_outboundContext, /* success */false, e);
		}
	}

}
