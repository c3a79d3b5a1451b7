/*
 * Callback through which a queued client lookup reports its outcome.
 */
package com.ibm.ws.sip.stack.dns;

import javax.naming.NamingException;

public interface LocateClientListener {

	/**
	 * Gets hops and a null exception on success, or null hops and the exception.
	 */
	public void clientLocated(Hops hops, NamingException e);
	
}
