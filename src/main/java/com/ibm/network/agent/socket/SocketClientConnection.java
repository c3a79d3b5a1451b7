/*
 * Abstract base for socket client connections that holds the connection listener and builds a
 * readable description of the connection.
 */
package com.ibm.network.agent.socket;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.StreamClientConnection;

/**
 * Handles a single Socket client connection,
 * typically TCP, but UDP is allowed.
 * 
 */
public abstract class SocketClientConnection extends SocketBaseConnection implements ClientConnection {
	
	/**
	 * Set by setListener and may be null; the TCP subclass checks for null before each callback.
	 */
	protected ConnectionListener _listener;
	
	public void setListener(ConnectionListener listener) {
		this._listener=listener;		
	}
	
	/**
	 * The label is TLS or TCP for stream connections, chosen by isSecured, and UDP otherwise; a
	 * stream connection must implement StreamClientConnection, or the cast fails.
	 */
	public String toString() {
	    StringBuffer sb = new StringBuffer();

	    sb.append("Local: ").append(getLocalAddress()).append(" Remote: ").append(getRemoteAddress());
	    if (isStream())
	    {
	      if (((StreamClientConnection)this).isSecured())
	      {
	        sb.append(" (TLS)");
	      }
	      else
	      {
	        sb.append(" (TCP)");
	      }
	    }
	    else {
	      sb.append(" (UDP)");
	    }

	    return sb.toString();
	  }	
}
