/*
 * A queued start action: running it calls safeStart on the server socket it holds.
 */
package com.ibm.ws.sip.stack.network;

/**
 * START operation intention.
 */
public class StartIntention implements Intention
{
	private final BaseServerSocket m_serverSocket;

	
	public StartIntention(BaseServerSocket serverSocket)
	{
		m_serverSocket = serverSocket;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run()
	{
		m_serverSocket.safeStart();
	}

}
