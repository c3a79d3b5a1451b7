package com.ibm.network.agent.socket;

import com.ibm.network.agent.connectivity.ConnectivityListener;
import com.ibm.network.agent.connectivity.ServerConnection;

/**
 * Handles a single Socket server channel,
 * typically TCP, but UDP is allowed.
 * 
 */
public abstract class SocketServerConnection extends SocketBaseConnection implements ServerConnection {
	
	protected ConnectivityListener _listener;
	
	public void setListener(ConnectivityListener listener) {
		this._listener=listener;		
	}
	
	public String toString() {
	    // Yields a single space when no address is available, e.g. when binding failed.
	    if (getServerAddress()!=null) {
	      return getServerAddress().toString();
	    }
	    return " " ; 
	  }
}
