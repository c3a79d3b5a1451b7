/*
 * Base class for NIO client connections. It keeps the listener, and its toString labels the
 * connection TLS, TCP or UDP along with both addresses.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.StreamClientConnection;

public abstract class NioClientConnection extends NioBaseConnection 
						implements ClientConnection
{
	protected ConnectionListener _listener;
	
	@Override
	public void setListener(ConnectionListener listener) {
		_listener = listener;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("Local: ").append (getLocalAddress()).append(" Remote: ").append(getRemoteAddress());
		if (isStream()) {
			// A stream connection must also implement StreamClientConnection, or this cast throws
			// ClassCastException.
			if (((StreamClientConnection)this).isSecured()) {
				sb.append (" (TLS)");
			}else {
				sb.append(" (TCP)");
			}
		}
		else {
			sb.append(" (UDP)");
		}
		
		return sb.toString();
	}
}
