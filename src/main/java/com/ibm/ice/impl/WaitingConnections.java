/*
 * Collects pending connectivity-check waits in a synchronized Vector, appended to in arrival
 * order. The getter returns that same live list, so callers see later additions, and any change
 * they make alters the shared holder.
 */
package com.ibm.ice.impl;

import com.ibm.ice.pairs.WaitingConnectivityCheck;

import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holder of all the currently waiting connection attempts.
 * 
 */
public class WaitingConnections {
	private static Logger _logger = Logger.getLogger(WaitingConnections.class.getName());
	
	List<WaitingConnectivityCheck> _waitingIceConnections = new Vector<WaitingConnectivityCheck>(10);
	
	
	public void addWaitingConnection(WaitingConnectivityCheck waiting) {
		if(_logger.isLoggable(Level.FINE))
			_logger.fine("New WaitingConnection = " + waiting.getIceConnection());
		_waitingIceConnections.add(waiting);
	}
	
	public List<WaitingConnectivityCheck> getWaitingConnectivityChecks() {
		return _waitingIceConnections;
	}
}
