/*
 * Callback through which a queued server lookup reports its outcome.
 */
package com.ibm.ws.sip.stack.dns;

import javax.naming.NamingException;

public interface LocateServerListener {
	
	/**
	 * Gets hops and a null exception on success, or null hops and the exception.
	 */
	public abstract void serverLocated(Hops hops, NamingException e);
}
