package com.ibm.ice.connections;

import com.ibm.ice.impl.ICEPasswordsManager;
import com.ibm.ice.impl.IceDatagramSocket;
import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.stun.attributes.AddressAttribute;
import com.ibm.stun.attributes.ErrorCodeAttribute;
import com.ibm.stun.attributes.IceControlledAttribute;
import com.ibm.stun.attributes.IceControllingAttribute;
import com.ibm.stun.attributes.PriorityAttribute;
import com.ibm.stun.attributes.StunAttribute;
import com.ibm.stun.attributes.UserNameAttribute;
import com.ibm.stun.client.IndicationRefresher;
import com.ibm.stun.client.RequestProcessor;
import com.ibm.stun.client.RequestProcessorListener;
import com.ibm.stun.messages.BindingIndication;
import com.ibm.stun.messages.BindingRequest;
import com.ibm.stun.messages.MessageMethod;
import com.ibm.stun.messages.MessageType;
import com.ibm.stun.messages.StunIndication;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;
import com.ibm.stun.utils.BaseStunClientConnection;
import com.ibm.stun.utils.Usage;
import com.ibm.utils.PacketsCounter;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// ICE Connection Base class
/// </summary>
public abstract class IceConnection extends BaseStunClientConnection implements ClientConnection
{
	private final static String CLASS_NAME = IceConnection.class.getName();
	private final Logger logger = Logger.getLogger(CLASS_NAME);
	
	// Transmission Interval in seconds
	private final static int TR = 15;

	// Listener to connectivity check responses
	protected IceConnectivityCheckClientListener _connectivityCheckClientListener;

	// Listener to connectivity checks received from remote peer
	protected IceConnectivityCheckServerListener _connectivityCheckServerListener;
	
	// Listener for data
	private IceConnectionDataListener _dataListener;

	// Received connectivity check
	private BindingRequest _receivedConnectivityCheck = null;
	private boolean _returnedSuccessResponse = false;
	private boolean _returnedRoleConflictResponse = false;

	// Connectivity check request processor
	private RequestProcessor _connectivityCheckProcessor = null;
	private ConnectivityCheckHandler _connectivityCheckHandler = null;

	// Handler for keep alive handling
	private IndicationRefresher _keepAliveHandler = null;
	
	// Username and Password
	protected String _username = null;
	protected String _password = null;
	
	// Datagram socket
	private IceDatagramSocket _datagramSocket = null;
	
	// C'tor
	public IceConnection()
	{
		// Binding requests are served with short-term credentials and Binding indications need no
		// authentication; passwords are checked through the shared ICE password manager.
		super(createUsage(), ICEPasswordsManager.getInstance());
		if (logger.isLoggable(Level.FINE)) logger.fine("New IceConnection = " + this.hashCode());
		
	}
	
	private static Usage createUsage()
	{
		// Builds the usage rules that let this connection answer ICE connectivity checks and
		// keep-alive indications from the peer.
		Usage usage = new Usage(false);
		usage.setServerMethodUsage(MessageMethod.BINDING, true, Usage.AuthenticationType.SHORT_TERM);
		usage.setServerIndicationUsage(MessageMethod.BINDING, true, Usage.AuthenticationType.NONE);
		return usage;
	}
	
	//Set connectivity check listener
	public void setConnectivityCheckClientListener(IceConnectivityCheckClientListener listener)
	{
		_connectivityCheckClientListener = listener;
	}
	
	public void setUserNameAndPassword(String username, String password)
	{
		if (logger.isLoggable(Level.FINE)) logger.fine("Setting UserName and Password for IceConnection = " + this.hashCode());

		_username = username;
		_password = password;
	}
	
	// Sets the listener to be used for server side request from remote peers
	public void setConnectivityCheckServerListener(IceConnectivityCheckServerListener listener)
	{
		_connectivityCheckServerListener = listener;
	}

	// Set data listener
	public void setDataListener(IceConnectionDataListener listener)
	{
		if (logger.isLoggable(Level.FINER))
		{
			StringBuffer buff = new StringBuffer();
			buff.append("setDataListener IceConnection = ");
			buff.append(this.hashCode());
			buff.append(" ");
			buff.append(this.toString());
			buff.append(" Old Listener = ");
			buff.append(_dataListener);
			buff.append(" New Listener = ");
			buff.append(listener);

			logger.finer(buff.toString());
		}
				
		_dataListener = listener;
	}
	
	// The connection's listener must be IceConnectionDataListener
	public void setListener(ConnectionListener listener)
	{
		if (logger.isLoggable(Level.SEVERE)) logger.severe("Application should not call serListener on an IceConnection object");
	}

	//Send connectivity Check request
	public void sendConnectivityCheck(String userName, String password, int priority, boolean useCandidate, boolean isControlling, long tieBreaker)
	{
		if (logger.isLoggable(Level.FINER)) logger.finer("Sending connectivty check to peer. Priority: " + priority + " Use Candidate: " + useCandidate + " Is Controlling: " + isControlling + " Tie Breaker: " + tieBreaker);
		
		// Set username and password
		setUserNameAndPassword(userName, password);
		
		// Create and send request
		BindingRequest connectivityCheckRequest = BindingRequest.createRequest(_username, _password, true, priority, useCandidate, isControlling, tieBreaker);
		
		// A new handler and processor replace any earlier ones, so only the latest check's result
		// reaches the client listener; an earlier handler not marked to ignore failures can still
		// report.
		_connectivityCheckHandler = new ConnectivityCheckHandler(useCandidate);
		_connectivityCheckProcessor = new RequestProcessor(this, connectivityCheckRequest, _connectivityCheckHandler);
		// Sent asynchronously; the result arrives later through
		// ConnectivityCheckHandler.requestProcessorDone.
		_connectivityCheckProcessor.sendAsynchronous(0);
	}
	
	public abstract boolean isConnectionActive();
	
	// Stop retransmissions of STUN messages
	public void stopRetransmissions()
	{
		// Stop connectivity check request retransmissions
		if (_connectivityCheckProcessor != null) {
			// Only retransmissions are halted here; stopConnectivtyCheck calls stop() on the
			// processor instead.
			_connectivityCheckProcessor.stopRetransmissions();
			_connectivityCheckProcessor = null;
		}
		if (_connectivityCheckHandler != null) {
			// Clearing the field alone is not enough; the handler is still attached to the
			// processor, so it is told to drop any later failure report.
			_connectivityCheckHandler.ignoreFailures();
			_connectivityCheckHandler = null;
		}
	}

	// Stop connectivity check request and response retransmissions
	public void stopConnectivtyCheck()
	{
		// Stop connectivity check request retransmissions
		if (_connectivityCheckProcessor != null) {
			_connectivityCheckProcessor.stop();
			_connectivityCheckProcessor = null;
		}
		if (_connectivityCheckHandler != null) {
			_connectivityCheckHandler.ignoreFailures();
			_connectivityCheckHandler = null;
		}
	}

	// Send a response to received connectivity check
	public synchronized void sendConnectivityCheckResponse()
	{
		// Does nothing until requestReceived has stored a Binding request.
		if (logger.isLoggable(Level.FINER) && _receivedConnectivityCheck != null) logger.finer("Sending response on " + _receivedConnectivityCheck.getConnection());
		
		// Send response
		if ( _receivedConnectivityCheck != null) {
			sendResponseToConnectivityCheck(_receivedConnectivityCheck);
			// Recorded so a retransmission with the same transaction ID gets this response again.
			_returnedSuccessResponse = true;
		}
	}

	// Send a role conflict response to received connectivity check
	public synchronized void sendConnectivityCheckRoleConflictResponse()
	{
		if ( _receivedConnectivityCheck != null) {
			// 487 is the role-conflict error code; the flag below makes retransmissions receive it
			// again.
			_receivedConnectivityCheck.sendErrorMessage(487, "Role Conflict");
			_returnedRoleConflictResponse = true;
		}
	}
	
	//Start keep alive with default interval of TR seconds
	public  void startKeepAlive()
	{
		if (logger.isLoggable(Level.FINER)) logger.finer("Starting KEEP alive");
		
		// Sends a Binding indication every TR (15) seconds; the refresher is kept so close() can
		// stop it.
		_keepAliveHandler = new IndicationRefresher(this, IceConnection.TR)
		{
			public StunIndication createIndication()
			{
				return BindingIndication.createIndication();
			}
		};
	}
	
	// Close connection
	public void close()
	{
		// Stop keep alive if active
		if (_keepAliveHandler != null) 
		{
			_keepAliveHandler.stop();
			_keepAliveHandler = null;
		}		
		// The socket exists only if getDatagramSocket was called.
		if (_datagramSocket != null)
			_datagramSocket.close();
	}

	// Type of connection
	public boolean isMixedConnection()
    {
        // Marks this connection as carrying both STUN messages and application data.
        return true;
    }

	// Data received: Called when non STUN packets are received on the client conection
	public void dataReceived(ByteBuffer data)
	{
		// Without a data listener, packets are dropped and not counted.
		if (_dataListener != null) {
			PacketsCounter.getInstance().addIncomingDataPackets();
			_dataListener.onData(data);
		}
	}
	
	// Indication received. Default implementation ignores indications
	public void indicationReceived(StunIndication indication)
	{
	}

	// Request received
	public void requestReceived(StunRequest request)
	{
		// Verify this is a binding request
		if (request.getType() != MessageType.BINDING_REQUEST) {
			// Any non-Binding request is answered with error 500 and not stored.
			if (logger.isLoggable(Level.WARNING)) logger.warning("Received a STUN Request on " + this + " which is not Binding " + request);
			
			request.sendErrorMessage(500, "Internal Error - do not support STUN requests other then Binding");
			return;
		}
		
		// Verify this is not a retransmission
		if ((_receivedConnectivityCheck != null) && (Arrays.equals(_receivedConnectivityCheck.getTransactionId(), request.getTransactionId()))) {
			logger.finer("Received a STUN Retransmission on " + this);
			
			if (_returnedSuccessResponse) {
				// If we already sent success response, resend it again
				logger.finer("Resending success response");
				sendResponseToConnectivityCheck(_receivedConnectivityCheck);
			} else if (_returnedRoleConflictResponse) {
				// If we already sent role conflict response, resend it again
				logger.finer("Resending role conflict response");
				_receivedConnectivityCheck.sendErrorMessage(487, "Role Conflict");				
			}
			return;
			
		}
		
		// Save received check
		_receivedConnectivityCheck = (BindingRequest)request;
		// A new transaction resets both flags so a retransmission gets nothing until an answer is
		// chosen.
		_returnedSuccessResponse = false;
		_returnedRoleConflictResponse = false;


		// Check if we have a listener
		if (_connectivityCheckServerListener != null) {
			// These defaults are reported for attributes missing from the request.
			int prio = 0;
			boolean useCand = false;
			boolean controlling = false;
			boolean controlled = false;
			long tieBraker = 0;
			String username = null;
			
			// Get the values of incoming message:
			// Priority
			PriorityAttribute priorityAtt = (PriorityAttribute)request.getAttribute(StunAttribute.AttributeType.PRIORITY);
			if (priorityAtt != null) prio = priorityAtt.getPriority();
			
			// Use Cadnidate
			if (request.getAttribute(StunAttribute.AttributeType.USE_CANDIDATE)!= null) useCand = true; 
				
			
			// Controlling
			IceControllingAttribute controllingAtt = (IceControllingAttribute)request.getAttribute(StunAttribute.AttributeType.ICE_CONTROLLING);
			if (controllingAtt != null) 
			{
				controlling = true;
				tieBraker = controllingAtt.getTieBraker(); 
			}
			
			// Controlled
			IceControlledAttribute controlledAtt = (IceControlledAttribute)request.getAttribute(StunAttribute.AttributeType.ICE_CONTROLLED);
			if (controlledAtt != null) 
			{
				controlled = true;
				// If both ICE-CONTROLLING and ICE-CONTROLLED are present, the controlled
				// tie-breaker wins because it is read last.
				tieBraker = controlledAtt.getTieBraker(); 
			}
			
			// Username
			UserNameAttribute usernameAtt = (UserNameAttribute)request.getAttribute(StunAttribute.AttributeType.USERNAME);
			if (usernameAtt != null) username = new String(usernameAtt.getUserName());
			
			// A plain STUN Binding with none of the ICE attributes is answered at once without
			// asking the listener. With no server listener at all, nothing is sent.
			if ((priorityAtt == null) && (controllingAtt == null) && (controlledAtt == null) && (useCand == false)) {
				// No ICE attributes in the request, sending response directly
				sendResponseToConnectivityCheck(_receivedConnectivityCheck);
			} else {			
		
				// Notify listeners
				_connectivityCheckServerListener.onConnectivityCheckRequest(this, prio, useCand, controlling, controlled, tieBraker, username);
			}
		}
		
	}

	// Send response
	private void sendResponseToConnectivityCheck(BindingRequest request)
	{
		// Generate response
		ByteBuffer response = request.generateResponse();
		
		// Add mapped address attribute
		request.addMappedAddressAttribute(response);
		
		// Finish response
		request.finishResponse(response);
		
		// Send response
		request.sendResponse(response);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Local: ").append(this.getLocalAddress());
		sb.append(" Remote: ").append(this.getRemoteAddress());
		return sb.toString();
	}
	
	/**
	 * Reports the result of one outgoing connectivity check to the client listener. Successes are
	 * always reported, even after ignoreFailures.
	 */
	public class ConnectivityCheckHandler implements RequestProcessorListener
	{
		private final Logger innerLogger = Logger.getLogger(ConnectivityCheckHandler.class.getName());

		private boolean _ignoreFailures = false;
		private boolean _isNominated = false;

		ConnectivityCheckHandler(boolean isNominated)
		{
			_isNominated = isNominated;
		}
		
		public void requestProcessorDone(RequestProcessor requestProcessor)
		{
			// Remove handler
			_connectivityCheckHandler = null;
			
			// Check if we have a listener
			if (_connectivityCheckClientListener == null) {
				if (innerLogger.isLoggable(Level.FINE)) innerLogger.fine("No listener defined to handle connectivity checks");
				return;
			}
			
			StunResponse response = requestProcessor.getResponse();
			
			if (innerLogger.isLoggable(Level.FINER)) innerLogger.finer("Request processor done for connectivity check. Response: " + response);
			
			if ((response != null) && (response.getType() == MessageType.BINDING_RESPONSE)) {
				// Extract address
				AddressAttribute mappedAddressAttribute = (AddressAttribute)response.getAttribute(StunAttribute.AttributeType.XOR_MAPPED_ADDRESS);
				// Prefers XOR-MAPPED-ADDRESS and falls back to MAPPED-ADDRESS; the listener gets
				// null if neither is present.
				if (mappedAddressAttribute == null)
					mappedAddressAttribute = (AddressAttribute) response.getAttribute(StunAttribute.AttributeType.MAPPED_ADDRESS);
					
				InetSocketAddress mappedAddress = null;
				if (mappedAddressAttribute != null) mappedAddress = mappedAddressAttribute.getAddress();
					
				
				// Notify listener that susccess
				_connectivityCheckClientListener.onConnectivityCheckSucceded(IceConnection.this, mappedAddress, _isNominated);
				
			} else {
				// Check if to ignore this failure
				if (_ignoreFailures) return;
				
				// Error
				
				short errorCode;
				if (response == null) {
					// A timeout without any response is reported as error code 0.
					errorCode = 0;					
					_connectivityCheckClientListener.onConnectivityCheckFailed(IceConnection.this, errorCode);
				} else {
					// Get error code
					ErrorCodeAttribute errorCodeAttribute = (ErrorCodeAttribute)response.getAttribute(StunAttribute.AttributeType.ERROR_CODE);
					// An error response lacking an ERROR-CODE attribute is also reported as 0.
					errorCode = 0;
					if (errorCodeAttribute != null)
						errorCode = errorCodeAttribute.getCode();
					
					// 487 (role conflict) goes to its own callback instead of the failure
					// callback.
					if (errorCode == 487) {
						// Role conflict
						_connectivityCheckClientListener.onConnectivityCheckRoleConflict(IceConnection.this);
					} else {
						// All other errors
						_connectivityCheckClientListener.onConnectivityCheckFailed(IceConnection.this, errorCode);
					}
					
				}
			}


		}
		
		public void ignoreFailures()
		{
			_ignoreFailures = true;
			
		}
		
	}


	/**
	 * Created lazily once and reused; synchronized so concurrent callers share one socket.
	 */
	public synchronized DatagramSocket getDatagramSocket() throws SocketException
	{
		if (_datagramSocket == null)
			_datagramSocket = new IceDatagramSocket(this);

		return _datagramSocket;		
	}


}
