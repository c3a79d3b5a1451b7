package com.ibm.ice.connections;

import com.ibm.network.agent.connectivity.DataUtils;
import com.ibm.stun.attributes.ErrorCodeAttribute;
import com.ibm.stun.attributes.StunAttribute;
import com.ibm.stun.client.Refresher;
import com.ibm.stun.client.RequestProcessor;
import com.ibm.stun.client.RequestProcessorListener;
import com.ibm.stun.messages.CreatePermissionRequest;
import com.ibm.stun.messages.SendIndication;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// Relayed Connection
/// </summary>
public class IceRelayedConnection extends IceConnection implements RequestProcessorListener
{
	protected static final Logger logger = Logger.getLogger(IceRelayedConnection.class.getName());

	// TURN Connection
     private TurnServerConnection _turnConnection;
     
    // Is permission created? 
	private boolean _permissionCreated = false;
	
	// Create Permission Refheshs
	private Refresher _permissionsRefresher = null;
	
	// Peer Address
	protected InetSocketAddress _peerAddress;
	
	// TURN Server permission timeout
	private final static int REFRESH_TIMEOUT = 270;
	
	// C'tor
	public IceRelayedConnection(InetSocketAddress peerAddress, TurnServerConnection turnConnection)
	{
		_peerAddress = peerAddress;

		_turnConnection = turnConnection;
		// Registration happens before the permission request, so traffic from the peer can be
		// routed here.
		_turnConnection.setClientConnection(_peerAddress, this);
		
		createPermission();		
	}
	
	public boolean isConnectionActive()
	{
		// Becomes false only after a create-permission request fails.
		return _permissionCreated;
	}
	
	// Create permissionon TURN server
	public void createPermission()
	{
		// Create permissions on TURN server
		if (logger.isLoggable(Level.FINER)) logger.finer("Creating permissions for " + this.toString());
		CreatePermissionRequest createPermissionRequest = CreatePermissionRequest.createRequest(_peerAddress);
		// The TURN connection is the transport; this object receives the result in
		// requestProcessorDone.
		new RequestProcessor(_turnConnection, createPermissionRequest, this).sendAsynchronous(0);	
		
		// TURN client always created the connection
		_permissionCreated = true;
	}
	
	// Start keep alive to keep connection bindings to the peer alive
	public void startKeepAlive()
	{
		// Start base connection keep alive
		super.startKeepAlive();
		
		// Stop TURN connection keep alive
		_turnConnection.stopInitialKeepAlive();
		
		// Start keep alive to refresh permissions
		_permissionsRefresher = new Refresher(_turnConnection, REFRESH_TIMEOUT)
		{
			public StunRequest createRequest()
			{
				return CreatePermissionRequest.createRequest(_peerAddress);
			}
		};
		
	}

	// Close connection
	public void close()
	{
		// Stop base connection
		super.close();

		// Stop refreshing permissions
		if (_permissionsRefresher != null) _permissionsRefresher.stop();
		
		// Remove self from TURN connection client listeners
		if (_turnConnection != null) {
			// Unregisters this peer from the shared TURN connection so the connection stops
			// routing to it.
			_turnConnection.removeClientConnection(_peerAddress, 0);
		}
	}
	

	// Send data on the connection
	public void send(ByteBuffer data)
	{
		if (logger.isLoggable(Level.FINEST)) logger.finest("Sending relayed. " + "Data: " + DataUtils.byteBufferToString(data));
		
		// Relayed data is wrapped in a Send indication addressed to the peer and sent through the
		// TURN server.
		ByteBuffer sendIndication = SendIndication.generateIndication(data, _peerAddress);
		
		if (logger.isLoggable(Level.FINEST)) logger.finest("Sending relayed. " + "Indication: " + DataUtils.byteBufferToString(sendIndication));
		
		_turnConnection.send(sendIndication);
	}
	
	
	
	// Local address accessor
	public InetSocketAddress getLocalAddress()
    {
		// The local side of a relayed path is the relay address allocated on the TURN server.
		return _turnConnection.getRelayAddress();
    }

	// Remote address accessor
	public InetSocketAddress getRemoteAddress()
    {
		return _peerAddress;
    }

	// Connection type accessors
	public boolean isStream()
	{
		return false;
	}

	// Request processor completed
	public void requestProcessorDone(RequestProcessor requestProcessor)
	{
		// If there is a response and it's OK, permission has been created
		if (requestProcessor.isOkResponse()) {
			if (logger.isLoggable(Level.FINER)) logger.finer("Create permissions done for " + this.toString());
			_permissionCreated = true;
			
		} else {
			// Permsision creation fail
			_permissionCreated = false;
			if (logger.isLoggable(Level.WARNING))
			{
				StunResponse response = requestProcessor.getResponse();
				
				if(response!=null) {
					// Assumes a failed response carries an ERROR-CODE attribute.
					logger.warning("Create permissions failed for "+ ((ErrorCodeAttribute)response.getAttribute(StunAttribute.AttributeType.ERROR_CODE)).toString() + " " + this.toString());			
				} else {
					logger.warning("TimedOut for CreatePermission request = " + Arrays.toString(requestProcessor.getRequest().getTransactionId()));
				}
			}
		}
	}
}
