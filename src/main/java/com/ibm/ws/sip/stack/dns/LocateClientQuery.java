package com.ibm.ws.sip.stack.dns;

import javax.naming.NamingException;

/**
 * A Runnable wrapper around Locator.locateClient. A NamingException is handed to the listener
 * rather than thrown, while other exceptions propagate from run().
 */
class LocateClientQuery implements Runnable {

	/**
	 * Locator instance to be used in the context of the query
	 */
	private final Locator m_locator;

	/**
	 * sent-by host of the client to be located
	 */
	private final String m_sentByHost;

	/**
	 * sent-by port of the client to be located
	 */
	private final int m_sentByPort;
	
	/**
	 * transport of the client to be located
	 */
	private final String m_transport;
	
	/**
	 * listener to receive query callback
	 */
	private final LocateClientListener m_listener;
	
	/**
	 * @param locator
	 * @param sentByHost
	 * @param sentByPort
	 * @param transport
	 * @param listener 
	 */
	LocateClientQuery(Locator locator, String sentByHost, int sentByPort, String transport, LocateClientListener listener) {
		super();
		m_locator = locator;
		m_sentByHost = sentByHost;
		m_sentByPort = sentByPort;
		m_transport = transport;
		m_listener = listener;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		
		try
		{
			final Hops hops = m_locator.locateClient(m_sentByHost, m_sentByPort, m_transport);
			// Only locateClient can throw NamingException here, so the listener is called exactly
			// once in either case.
			m_listener.clientLocated(hops, null);
		}
		catch(NamingException e)
		{
			m_listener.clientLocated(null, e);
		}
		
	}

}
