/*
 * Obtains a TURN relay allocation for one local server connection, or, when "av.TurnSendAllocate"
 * is false, only a Binding exchange, and then routes relayed traffic to per-peer relayed
 * connections. The constructor fixes the TURN server address and transport; startAllocation opens
 * the connection, onConnected sends the request, and requestProcessorDone either stores the
 * returned addresses and starts refreshers or tries a 300 redirect, a UDP-to-TCP failover, or
 * reports failure to the allocation listener. DATA indications are routed by peer address and
 * ChannelData by channel number, through maps that callers fill with setClientConnection and
 * setChannelConnection. Timestamped diagnostic lines gather in _myInfo until close returns that
 * buffer to the pool.
 */
package com.ibm.ice.connections;

import com.ibm.ice.impl.ConnectionAgent;
import com.ibm.ice.impl.PoolsMgr;
import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.stun.attributes.AddressAttribute;
import com.ibm.stun.attributes.AlternateServerAttribute;
import com.ibm.stun.attributes.DataAttribute;
import com.ibm.stun.attributes.StunAttribute.AttributeType;
import com.ibm.stun.attributes.XorPeerAddressAttribute;
import com.ibm.stun.client.Refresher;
import com.ibm.stun.client.RequestProcessor;
import com.ibm.stun.client.RequestProcessorListener;
import com.ibm.stun.messages.AllocateRequest;
import com.ibm.stun.messages.BindingRequest;
import com.ibm.stun.messages.ChannelDataMessage;
import com.ibm.stun.messages.DataIndication;
import com.ibm.stun.messages.ErrorResponse;
import com.ibm.stun.messages.MessageMethod;
import com.ibm.stun.messages.MessageType;
import com.ibm.stun.messages.RefreshRequest;
import com.ibm.stun.messages.StunIndication;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;
import com.ibm.stun.utils.BaseStunClientConnection;
import com.ibm.stun.utils.StunTimerTask;
import com.ibm.stun.utils.Usage;
import com.ibm.utils.Configuration;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TurnServerConnection extends BaseStunClientConnection implements ConnectionListener, RequestProcessorListener {

    private final static String CLASS_NAME = TurnServerConnection.class.getName();
    private final static Logger logger = Logger.getLogger(CLASS_NAME);
    /**
     * Lifetime sent in every periodic Refresh request; the refresh interval of 3550 is 50 below
     * it, so each refresh is meant to reach the server before the allocation lapses.
     */
    private final static int ALLOCATION_EXPIRATION = 3600;
    private final static int ALLOCATION_REFRESH_INTERVAL = 3550;
    /**
     * Interval given to the Binding refresher that starts after a successful response; close and
     * stopInitialKeepAlive stop it.
     */
    private final static int BIND_REFRESH_INTERVAL = 15;
    /**
     * Local server connection; UDP connections to the TURN server are created from it, and its
     * server address becomes _localAddress.
     */
    ServerConnection _serevrConnection;
    /**
     * Current connection to the TURN server; it is null before connecting and after any failure or
     * close, and it is replaced on a redirect or a failover.
     */
    ClientConnection _turnConnection;
    private boolean _isIpv6 = false;
    private InetSocketAddress _turnServerAddress;
    private TransportType _turnServerTransport;
    TurnServerAllocationListener _turnAllocationListener;
    /**
     * Pooled buffer filled by addInfo and exposed by getTurnConnectionInfo; close hands it back to
     * the pool and sets it to null, so addInfo must not run after close.
     */
    private StringBuffer _myInfo = PoolsMgr.getInstance().getNewStringBuffer();

    /**
     * Keyed by the XOR-PEER-ADDRESS carried in DATA indications; it is read in indicationReceived.
     */
    private Map<InetSocketAddress, IceRelayedConnection> _clientConnections = new HashMap<InetSocketAddress, IceRelayedConnection>();
    /**
     * Keyed by the channel number of incoming ChannelData messages; it is read in
     * channelDataReceived.
     */
    private Map<Integer, IceRelayedConnection> _channelConnections = new HashMap<Integer, IceRelayedConnection>();
    private InetSocketAddress _localAddress;
    /**
     * This address and the two below are set only in handleSuccessAllocateResponse, and each is
     * null when the response lacks the matching attribute.
     */
    protected InetSocketAddress _additionalRelayAddress;
    protected InetSocketAddress _relaydAddress;
    protected InetSocketAddress _reflexiveAddress;
    private Refresher _allocationRefresher = null;
    private Refresher _bindRefresher = null;
    /**
     * Bounds how long a TCP connect may take before it counts as failed; it is created, cancelled
     * and cleared while the lock on this object is held.
     */
    private StunTimerTask _tcpTimer = null;
    /**
     * Set to true in onConnected for stream connections; the TCP timer reads it to decide whether
     * the connect attempt timed out.
     */
    private boolean _isTcpConnected = false;
    /**
     * Defaults to true; when false, a Binding request replaces Allocate, no allocation refresher
     * starts, and close skips the deallocating Refresh.
     */
    private boolean _sendAllocation = Configuration.getInstance().getBoolProperty("av.TurnSendAllocate", true);

    /**
     * Note: when this method is used in context of 'multi pathing' we will not use varibles defined by the configuration: TurnServerUdpHost, TurnServerUdpPort, TurnServerTcpHost, TurnServerTcpPort (or 
     * by the deprecated 'turnServer' paramater) to retrive the turn server address. Instead, when called in context of 'multi pathing' we will pass the specific turn server address and the specific transport in the 'turnServerAddress' and 'turnServerTransport' parameters accordingly.
     * @param serverConnection
     * @param isIpv6
     * @param allocationListener
     * @param turnServerAddress address of the turn server (in a multiple path case - the address of the turn server for this object)
     * @param turnServerTransport transport to be used for turn server connection (in a multiple path case - this is the transport used for this object).
     */
    public TurnServerConnection(ServerConnection serverConnection, boolean isIpv6,
                                TurnServerAllocationListener allocationListener, InetSocketAddress turnServerAddress, TransportType turnServerTransport) {
        // createUsage is static because it must run inside the super call, before any instance
        // field exists.
        super(createUsage(), null);
        _serevrConnection = serverConnection;
        _turnAllocationListener = allocationListener;
        _localAddress = serverConnection.getServerAddress();
        _isIpv6 = isIpv6;
        
        //if we're in the context of multiple paths we need to use the specific turn server that
        //is associated with this specific local interface
        if (turnServerAddress != null){
        	_turnServerAddress = turnServerAddress;
        	_turnServerTransport = turnServerTransport;
        }
        else{
        	calculateTurnServerAddressAndTransport();	
        }
        
    }
    
    private void calculateTurnServerAddressAndTransport(){
    	//Get the configured turn address
        TransportType transport = TransportType.UDP;
        InetSocketAddress turnServerAddress = getTurnServerAddress("av.TurnServerUdpHost", "av.TurnServerUdpPort");
        if (null == turnServerAddress) {
            turnServerAddress = getTurnServerAddress("av.TurnServerTcpHost", "av.TurnServerTcpPort");
            if (turnServerAddress != null) {
                transport = TransportType.TCP;
            }
        }
        //Fall back to the deprecated 'turnServer' main class argument when the configuration settings are not usable
        try {
            InetSocketAddress deprecatedTurnServerArg = Configuration.getInstance().getDeprecatedTurnServerArg();
            // The deprecated argument keeps the transport chosen above, which is UDP when neither
            // configured host resolved.
            if (null == turnServerAddress) {
                turnServerAddress = deprecatedTurnServerArg;
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("The argumen turnServer " + deprecatedTurnServerArg + " is used, since configuration settings are not usable");
                }
            } else if (null != deprecatedTurnServerArg) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("The argumen turnServer " + deprecatedTurnServerArg + " is ignored, configuration settings are used");
                }
            }
        } catch (NoSuchMethodError e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("The argumen turnServer is not accessible and therefore ignored");
            }
        }
        // A server whose IP family differs from the local interface is dropped. A local IPv6
        // interface paired with an IPv4 server leaves the address null, so startAllocation reports
        // failure at once.
        if (null != turnServerAddress) {
            if (false == isSameProtocol(_localAddress, turnServerAddress)) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.info("Avoid TURN, protocol mismatch of local interface: " + _localAddress + " and TURN server: " + turnServerAddress);
                }
                turnServerAddress = null;
                transport = null;
            }
        } else {
            transport = null;
        }
        _turnServerAddress = turnServerAddress;
        _turnServerTransport = transport;
        // addInfo copies the buffer's text, so the buffer can go back to the pool right after
        // logging.
        StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
        buff.append(this.hashCode());
        buff.append(" TurnServerConnection from ");
        buff.append(_localAddress);
        buff.append(" Configured o connect to: ");
        buff.append(_turnServerAddress);
        buff.append(" ");
        buff.append(transport);
        addInfo(buff);
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);
    }

    private void addInfo(StringBuffer buff) {
        _myInfo.append(System.currentTimeMillis());
        _myInfo.append(" ");
        _myInfo.append(buff.toString());
        _myInfo.append("\n");
    }

    private void addInfo(String buff) {
        _myInfo.append(System.currentTimeMillis());
        _myInfo.append(" ");
        _myInfo.append(buff);
        _myInfo.append("\n");
    }

    /**
     * Compares only whether each address is IPv4; two non-IPv4 addresses, including unresolved
     * ones whose getAddress is null, count as the same protocol.
     */
    private boolean isSameProtocol(InetSocketAddress address1, InetSocketAddress address2) {
        boolean address1IsV4 = address1.getAddress() instanceof Inet4Address ? true : false;
        boolean address2IsV4 = address2.getAddress() instanceof Inet4Address ? true : false;
        return address1IsV4 == address2IsV4;
    }

    /**
     * Lets the base class accept DATA indications from the server without authentication, so that
     * they reach indicationReceived.
     */
    private static Usage createUsage() {
        Usage usage = new Usage(false);
        usage.setServerIndicationUsage(MessageMethod.DATA, true, Usage.AuthenticationType.NONE);
        return usage;
    }

    /**
     * Without a resolved server, failure is reported synchronously and no connection is attempted.
     */
    public void startAllocation() {
        if (null == _turnServerAddress) {
            if (_turnAllocationListener != null) {
                _turnAllocationListener.allocationFailed();
            }
            return;
        }
        createConnectionToTurnServer();
    }

    /**
     * This object serves both as the connection the request is sent on and as its listener, so the
     * outcome arrives in requestProcessorDone.
     */
    private void sendAllocateRequest() {
        StunRequest request = null;
        if (_sendAllocation) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Sending Allocate request on " + _turnConnection);
            }
            request = AllocateRequest.createRequest(0, false, false, null, _isIpv6);
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Sending Binding request on " + _turnConnection);
            }
            request = BindingRequest.createRequest();
        }
        RequestProcessor rp = new RequestProcessor(this, request, this);
        rp.sendAsynchronous(0);
    }

    /**
     * Order matters: the refreshers and the TCP timer stop first so that they cannot send after
     * shutdown. The connection is closed only after the final Refresh completes, since closing it
     * earlier would keep that request from being sent.
     */
    public void close() {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Closing Turn Server Connection " + this.hashCode());
        }
        if (_bindRefresher != null) {
            _bindRefresher.stop();
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Stopped bindrefresher: " + _bindRefresher.hashCode());
            }
            _bindRefresher = null;
        }
        synchronized (this) {
            if (_tcpTimer != null) {
                _tcpTimer.cancel();
                _tcpTimer = null;
            }
        }
        if (_sendAllocation) {
            if (_allocationRefresher != null) {
                _allocationRefresher.stop();
                _allocationRefresher = null;
            }
            // A Refresh with lifetime 0 asks the TURN server to delete the allocation, rather than
            // waiting for it to expire.
            StunRequest request = RefreshRequest.createRequest(0);
            new RequestProcessor(this, request, new RequestProcessorListener() {
                @Override
                public void requestProcessorDone(RequestProcessor requestProcessor) {
                    if (_turnConnection != null) {
                        _turnConnection.close();
                        _turnConnection = null;
                    }
                }
            }).sendAsynchronous(0);
        } else if (_turnConnection != null) {
            _turnConnection.close();
            _turnConnection = null;
        }
        // The info buffer is released no matter which branch ran above, so getTurnConnectionInfo
        // returns null from here on.
        PoolsMgr.getInstance().returnStringBuffer(_myInfo);
        _myInfo = null;
    }

    @Override
    public void send(ByteBuffer request) {
        if (_turnConnection != null) {
            _turnConnection.send(request);
        }
    }

    /**
     * A second call for the same peer replaces the earlier mapping.
     */
    public synchronized void setClientConnection(InetSocketAddress peer, IceRelayedConnection clientConnection) {
        _clientConnections.put(peer, clientConnection);
    }

    public synchronized void setChannelConnection(int channelNumber, IceRelayedConnection clientConnection) {
        _channelConnections.put(channelNumber, clientConnection);
    }

    private void startAllocationRefresher() {
        if (_allocationRefresher == null) {
            _allocationRefresher = new Refresher(this, ALLOCATION_REFRESH_INTERVAL) {
                public StunRequest createRequest() {
                    return RefreshRequest.createRequest(ALLOCATION_EXPIRATION);
                }
            };
        }
    }

    /**
     * The two removals are independent, so a peer or channel that was never registered is ignored.
     */
    public synchronized void removeClientConnection(InetSocketAddress peer, int channelNumber) {
        _clientConnections.remove(peer);
        _channelConnections.remove(channelNumber);
    }

    public InetSocketAddress getRelayAddress() {
        return _relaydAddress;
    }

    public InetSocketAddress getAdditionalRelayAddress() {
        return _additionalRelayAddress;
    }

    public InetSocketAddress getReflexiveAddress() {
        return _reflexiveAddress;
    }

    /**
     * Reports false while there is no connection, and the underlying connection's answer
     * otherwise.
     */
    @Override
    public boolean isStream() {
        if (_turnConnection == null) {
            return false;
        }
        return _turnConnection.isStream();
    }

    @Override
    public void channelDataReceived(ClientConnection c, ByteBuffer data) {
        // The payload is wrapped without copying and passed to the connection registered for the
        // channel; an unknown channel number drops the message.
        ChannelDataMessage message = new ChannelDataMessage(c, data);
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Received a Channel Data: \r\n" + message.toString());
        }
        IceRelayedConnection clientConnection = _channelConnections.get(message.getChannelNumber());
        if (clientConnection != null) {
            clientConnection.onData(clientConnection, ByteBuffer.wrap(message.getData()));
        }
    }

    @Override
    public void indicationReceived(StunIndication indication) {
        // Ignore DATA indications that lack the XOR-PEER-ADDRESS or the DATA attribute
        if (indication.getType() == MessageType.DATA_INDICATION) {
            // The cast relies on the DATA_INDICATION type check above.
            DataIndication dataIndication = (DataIndication) indication;
            XorPeerAddressAttribute peerAddressAttribute = (XorPeerAddressAttribute) dataIndication
                                                           .getAttribute(AttributeType.XOR_PEER_ADDRESS);
            if (peerAddressAttribute == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Received DATA indication without a XOR_PEER_ADDRESS attribute");
                }
                return;
            }

            DataAttribute dataAttribute = (DataAttribute) dataIndication.getAttribute(AttributeType.DATA);
            if (dataAttribute == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Received DATA indication without a DATA attribute");
                }
                return;
            }

            // The lookup needs an exact match on the address and port of the peer registered
            // through setClientConnection; an unmatched peer drops the data.
            IceRelayedConnection clientConnection = _clientConnections.get(peerAddressAttribute.getAddress());
            if (clientConnection != null) {
                clientConnection.onData(clientConnection, ByteBuffer.wrap(dataAttribute.getData()));
            }
        } else {
            // Any indication type other than DATA ends up here and is logged as an unsupported
            // SEND.
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Don't support SEND Indication. Ignoring.");
            }
        }
    }

    /**
     * Handles the response to the initial Allocate or Binding request with three outcomes:
     * success, an error response, or no response, which counts as a timeout. The listener hears of
     * failure only when no redirect or failover has restarted the attempt.
     */
    @Override
    public void requestProcessorDone(RequestProcessor requestProcessor) {
        if (requestProcessor.isOkResponse()) {
            handleSuccessAllocateResponse(requestProcessor.getResponse());
        } else {
            StunResponse response = requestProcessor.getResponse();
            if (response != null) {
                // Any non-success response is assumed to be an ErrorResponse; code 300 means that
                // another server should be tried.
                if (((ErrorResponse)response).getErrorCode() == 300) {
                    // recover from 300 error
                    handleRedirectResponse(response);
                    return;
                }
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Allocation " + _turnConnection + " failed due to: " + ((ErrorResponse)response).getErrorMessage());
                }
                _turnConnection.close();
                _turnConnection = null;
            }
            else {
                // A true result means that a TCP retry is already under way, so the failure is not
                // reported yet.
                boolean shouldContinue = handleAllocationTimeout();
                if (shouldContinue) {
                    return;
                }
            }
            if (_turnAllocationListener != null) {
                _turnAllocationListener.allocationFailed();
            }
        }
    }

    
    /**
     * When the allocation succeeds, stores the relayed, additional relayed
     * and reflexive addresses carried in the response.
     * @param response
     */
    private void handleSuccessAllocateResponse(StunResponse response) {
        // Also runs for a successful Binding response when allocation is disabled; the relay
        // addresses then come out null, and only the reflexive address can be set.
        if (_sendAllocation) {
            // Both starters check for an existing refresher, so a second success after a redirect
            // or failover does not start duplicates.
            startAllocationRefresher();
        }
        startBindRefresher();

        AddressAttribute relayedAddress = (AddressAttribute) response
                                          .getAttribute(AttributeType.XOR_RELAYED_ADDRESS);
        // Each address is reset before it is read so that values from an earlier response do not
        // survive when an attribute is missing.
        _relaydAddress = null;
        if (relayedAddress != null) {
            _relaydAddress = relayedAddress.getAddress();
        }
        AddressAttribute additionalRelayAddress = (AddressAttribute) response
                .getAttribute(AttributeType.XOR_RELAYED_ADDITIONAL_ADDRESS);
        _additionalRelayAddress = null;
        if (additionalRelayAddress != null) {
            _additionalRelayAddress = additionalRelayAddress.getAddress();
        }
        AddressAttribute mappedAddress = (AddressAttribute) response
                                         .getAttribute(AttributeType.XOR_MAPPED_ADDRESS);
        _reflexiveAddress = null;
        if (mappedAddress != null) {
            _reflexiveAddress = mappedAddress.getAddress();
        }

        if (logger.isLoggable(Level.FINER)) {
            StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
            buff.append("Allocation on ");
            buff.append(_turnConnection);
            buff.append("\n_reflexiveAddress = ");
            buff.append(_reflexiveAddress);
            buff.append("\n_relaydAddress = ");
            buff.append(_relaydAddress);
            buff.append("\n_allocatedAddress = ");
            buff.append(_additionalRelayAddress);
            logger.finer(buff.toString());
            PoolsMgr.getInstance().returnStringBuffer(buff);
        }

        if (_turnAllocationListener != null) {
            _turnAllocationListener.allocationCreated();
        }

    }

    /**
     * Creates the Binding refresher only once; after stopInitialKeepAlive or close clears it, a
     * later success creates a new one.
     */
    private void startBindRefresher() {
        if (_bindRefresher == null) {
            _bindRefresher = new Refresher(this, BIND_REFRESH_INTERVAL) {
                @Override
                public StunRequest createRequest() {
                    return BindingRequest.createRequest();
                }
            };
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Started bindrefresher: " + _bindRefresher.hashCode());
            }
        }
    }

    /**
     * Keeps the current transport and replaces only the address with the ALTERNATE-SERVER value,
     * then reconnects; the connect and request flow then starts again against the new server.
     */
    private void handleRedirectResponse(StunResponse response) {
        AlternateServerAttribute attr = (AlternateServerAttribute) response.getAttribute(AttributeType.ALTERNATE_SERVER);
        if (attr == null) {
            if (logger.isLoggable(Level.FINE)) {
                addInfo("Received 300 response with no redirect server");
                logger.fine("Received 300 response with no redirect server");
            }
            // Without an alternate server the connection is closed, and requestProcessorDone
            // returns right after this call.
            _turnConnection.close();
            _turnConnection = null;
        } else {
            _turnServerAddress = attr.getAddress();
            StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
            buff.append("TurnServerConnection on ");
            buff.append(_turnConnection);
            buff.append(" Redirecting to ");
            buff.append(_turnServerAddress);
            buff.append(" ");
            buff.append(_turnServerTransport);
            addInfo(buff);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(buff.toString());
            }
            PoolsMgr.getInstance().returnStringBuffer(buff);
            _turnConnection.close();
            _turnConnection = null;
            createConnectionToTurnServer();
        }
    }

    /**
     * Closes the timed-out connection and returns true only when it has started a TCP retry. For
     * example, a UDP attempt times out, the listener reports no UDP allocation yet, and a TCP host
     * is configured, so the transport switches to TCP and reconnects.
     */
    private boolean handleAllocationTimeout() {
        StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("Allocation TimedOut on ");
        buff.append(_turnConnection);
        buff.append(" to TURN server failed");
        addInfo(buff);
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(buff.toString());
        }
        if (_turnConnection != null) {
            _turnConnection.close();
            _turnConnection = null;
        }

        // The failover is skipped when the transport is already TCP, when there is no listener, or
        // when some UDP allocation has already succeeded.
        if (_turnServerTransport == TransportType.UDP && null != _turnAllocationListener && !_turnAllocationListener.getIsAtLeastOneUdpAllocation()) {
            // Fail over to TCP if UDP failed and no allocation over UDP has succeeded yet
            InetSocketAddress turnServerAddress = getTurnServerAddress("av.TurnServerTcpHost", "av.TurnServerTcpPort");
            if (null != turnServerAddress) {
                // These fields are updated under the lock that also guards the TCP connect setup.
                synchronized (this) {
                    _turnServerAddress = turnServerAddress;
                    _turnServerTransport = TransportType.TCP;
                }
                buff.setLength(0);
                buff.append("Failed to connect to TURN server using UDP transport, failing over to TCP");
                buff.append(_turnServerAddress);
                buff.append(" ");
                buff.append(_turnServerTransport);
                addInfo(buff);
                if (logger.isLoggable(Level.INFO)) {
                    logger.info("Failed to connect to TURN server using UDP transport, failing over to TCP");
                }
                PoolsMgr.getInstance().returnStringBuffer(buff);
                createConnectionToTurnServer();
                return true;
            } else {
                addInfo("Failed to connect to TURN server using UDP transport, NO TCP server defined");
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Failed to connect to TURN server using UDP transport, NO TCP server defined");
                }
            }
        }
        return false;
    }

    private InetSocketAddress getTurnServerAddress(String keyHost, String keyPort) {
        String host = null;
        String port = null;
        try {
            host = Configuration.getInstance().getProperty(keyHost);
            port = Configuration.getInstance().getProperty(keyPort);
        } catch (NoSuchMethodError e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Properties are not accessible, ignore TURN server configuration settings");
            }
        }
        if (host != null && port != null && !host.equals("0.0.0.0")) {
            String turnServerIp = null;
            int turnServerPort = 0;
            InetSocketAddress turnServer = null;
            try {
                // getByName is the static method inherited from InetAddress, and its textual
                // result is used to build the socket address.
                turnServerIp = Inet4Address.getByName(host).getHostAddress();
                turnServerPort = Integer.parseInt(port);
                if (turnServerIp != null && !turnServerIp.equals("0.0.0.0")) {
                    turnServer = new InetSocketAddress(turnServerIp, turnServerPort);
                }
            } catch (UnknownHostException e) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(host + " - Turn server host name is unknown. Please check NAT Traversal configuration settings.");
                }
            } catch (NumberFormatException nfe) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Turn server port " + port + " is invalid. Please check NAT Traversal configuration settings.");
                }
            }
            return turnServer;
        }
        return null;
    }

    /**
     * Returns the live buffer rather than a snapshot; it is null after close.
     */
    public StringBuffer getTurnConnectionInfo() {
        return _myInfo;
    }

    /**
     * UDP counts as connected as soon as the connection object exists, so onConnected is called
     * directly. Any other transport opens a client connection from an ephemeral local port and
     * waits for the onConnected callback.
     */
    public void createConnectionToTurnServer() {
        if (_turnServerTransport == TransportType.UDP) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Creating connection from " + _localAddress + " to TURN server at " + _turnServerAddress + " " + _turnServerTransport);
            }
            _turnConnection = _serevrConnection.createConnection(_turnServerAddress, this);
            onConnected(_turnConnection);// Lets start the allocation process is we have successfully bind
        } else {
            // Holding the lock means that an onConnected arriving on another thread waits until
            // the timer is scheduled, and then cancels it.
            synchronized (this) {
                _isTcpConnected = false;
                InetSocketAddress tcpLocalAddress = null;
                try {
                    //TCP connections to the TURN server are bound to an ephemeral local port on the same interface
                    tcpLocalAddress = new InetSocketAddress(_localAddress.getAddress(), 0);
                    logger.fine("Creating connection from " + tcpLocalAddress + " (" + _localAddress + ") to TURN server at " + _turnServerAddress + " " + _turnServerTransport);
                    _turnConnection = ConnectionAgent.getInstance().createClientConnection(_turnServerTransport, _turnServerAddress, tcpLocalAddress, this);
                } catch (IOException e) {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning("Failed to create client connection to TURN Server, from: " + tcpLocalAddress + " to: " + _turnServerAddress + "(" + _turnServerTransport + ")" + e.getLocalizedMessage());
                    }
                    // An IOException counts as a failed connect, so the listener is told through
                    // the same path the timer uses.
                    onConnectFailed(_turnConnection);
                    return;
                }
                // Fires after the cumulative request timeout; if onConnected has not set
                // _isTcpConnected by then, the attempt is closed and reported as failed.
                _tcpTimer = new StunTimerTask() {
                    @Override
                    public void timer() {
                        // The timer clears itself first, so that close and onConnectFailed find
                        // nothing left to cancel.
                        cancel();
                        _tcpTimer = null;
                        synchronized (TurnServerConnection.this) {
                            if (_isTcpConnected == false && _turnConnection != null) {
                                _turnConnection.close();
                                onConnectFailed(_turnConnection);
                            }
                        }
                    }
                };
                _tcpTimer.schedule(RequestProcessor.getCumulativeTO());
            }
        }
    }

    @Override
    public void onConnected(ClientConnection connection) {
        if (connection.isStream()) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("TCP connection from " + _localAddress + " to TURN server create " + _turnConnection);
            }
            synchronized (this) {
                _isTcpConnected = true;
                if (_tcpTimer != null) {
                    _tcpTimer.cancel();
                    _tcpTimer = null;
                }
            }
        }
        sendAllocateRequest();
    }

    @Override
    public void onConnectFailed(ClientConnection connection) {
        StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("TCP connection from ");
        buff.append(_localAddress);
        buff.append(" to TURN server failed");
        addInfo(buff);
        if (logger.isLoggable(Level.FINE) == true) {
            logger.fine(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);
        synchronized (this) {
            if (_tcpTimer != null) {
                _tcpTimer.cancel();
                _tcpTimer = null;
            }
        }
        if (_turnAllocationListener != null) {
            _turnAllocationListener.allocationFailed();
        }
        _turnConnection = null;
    }

    @Override
    public void onClosed(ClientConnection connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("TCP connection to TURN server was closed: " + connection);
        }
    }

    public InetSocketAddress getTurnServerAddress() {
        return _turnServerAddress;
    }

    public TransportType getTurnServerTransport() {
        return _turnServerTransport;
    }

    /**
     * Stops only the Binding keep-alive; the allocation refresher, when there is one, keeps
     * running.
     */
    public void stopInitialKeepAlive() {
        if (_bindRefresher != null) {
            _bindRefresher.stop();
            _bindRefresher = null;
        }
    }
}
