package com.ibm.ws.sip.stack.dns;

import com.ibm.ws.javax.sip.SipProviderImpl;

import javax.naming.NamingException;
import javax.sip.address.SipURI;

/**
 * A Runnable wrapper around Locator.locateServer. A NamingException goes to the listener rather
 * than being thrown out of run().
 */
class LocateServerQuery implements Runnable {
	
	/**
	 * Locator instance to be used in the context of the query
	 */
	private final Locator m_locator;

	/**
	 * SIP provider performing the query
	 */
	private final SipProviderImpl m_provider;
	
	/**
	 * SipURI of the target server
	 */
	private final SipURI m_uri;
	
	/**
	 * listener to receive query callback
	 */
	private final LocateServerListener m_listener;
	
	/**
	 * @param locator
	 * @param provider
	 * @param uri
	 * @param listener 
	 */
	LocateServerQuery(Locator locator, SipProviderImpl provider, SipURI uri, LocateServerListener listener) {
		super();
		m_locator = locator;
		m_provider = provider;
		m_uri = uri;
		m_listener = listener;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		
		try
		{
			final Hops hops = m_locator.locateServer(m_provider, m_uri);
			// Only locateServer can throw NamingException here, so the listener receives exactly
			// one callback.
			m_listener.serverLocated(hops, null);
		}
		catch(NamingException e)
		{
			m_listener.serverLocated(null, e);
		}
		
	}

}
