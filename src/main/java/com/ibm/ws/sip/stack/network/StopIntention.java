/*
 * A queued stop action: running it calls safeStop on the server socket it holds.
 */
package com.ibm.ws.sip.stack.network;

/**
 * STOP operation intention.
 */
public class StopIntention implements Intention
{
	private final BaseServerSocket m_serverSocket;

	
	public StopIntention(BaseServerSocket serverSocket)
	{
		m_serverSocket = serverSocket;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run()
	{
		m_serverSocket.safeStop();
	}

}
