/*
 * Forwards every Connection call to a wrapped server connection while also fanning host updates
 * out to peer-to-peer viewer and recorder connections. Peer sockets arrive through
 * newConnectionMade and wait in pendingSockets until sendUpdate sees a host update. That update
 * stores the header, the region grid and a per-region cache of screen updates. Each peer then
 * becomes a RegionHostConnection primed with the header, the cached regions and an end-transaction
 * update. init must run before sharingStarted and sharingStopped, and a host update must precede
 * screen updates, because the cache is sized from its context.
 */
package com.ibm.collaboration.realtime.appshare.connection;

import com.ibm.collaboration.realtime.appshare.host.Update;
import com.ibm.collaboration.realtime.appshare.host.UpdateContext;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.p2p.network.IncomingConnManager;
import com.ibm.collaboration.realtime.appshare.p2p.network.IncomingSocketListener;
import com.ibm.collaboration.realtime.appshare.p2p.network.NetworkConnectionListener;
import com.ibm.collaboration.realtime.appshare.p2p.network.NetworkSocketWrapperImpl;
import com.ibm.collaboration.realtime.appshare.p2p.network.RegionHostConnection;
import com.ibm.collaboration.realtime.appshare.p2p.network.SocketWrapper;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ViewerEvent;
import com.ibm.rtc.meetings.appshare.statistics.StatisticTracker;
import com.ibm.sametime.appshare.model.BandwidthListener;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *	Connection that forwards messages to a server connection and also distributes
 *	updates to peer-to-peer viewer connections. <br>
 *	Incoming peer sockets are queued until the first host update has been received.
 */

public class HybridConnection implements Connection, IncomingSocketListener,
    NetworkConnectionListener, BandwidthListener {	

    /**
     * Prefix of recorder connection IDs; p2pConnectionRemoved checks it to skip the
     * incoming-manager and listener notifications for recorders.
     */
    private static final String RECORDER_PREFIX = "recorder";
    
    /**
     * Created by init; sharingStarted and sharingStopped call it, so init has to come first.
     */
    IncomingConnManager incManager = null;
    private Connection serverConn = null;
    /**
     * Live peer and recorder connections keyed by the ID from generateConnectionId; loops over its
     * values lock the map itself, as a synchronized map needs for iteration.
     */
    private Map<String, RegionHostConnection> P2PConnectionMap = null;
    /**
     * The last host update; with the context and cache below it lets a late joiner be replayed the
     * current screen, and all three are replaced together under socketMutex.
     */
    private Update headerUpdate = null;
    private UpdateContext updateContext = null;
    /**
     * Latest screen update per region, indexed row*columnCount+column; null slots are regions with
     * no update since the last host update.
     */
    private Update[] updateCache = null;
    private List<NetworkConnectionListener> networkListeners = null;    
    /**
     * Stays true until sharingStarted reads the allowed flag; sharingStopped uses the value from
     * the last sharingStarted.
     */
    private boolean p2pEnabled = true;
    /**
     * Cap and interval handed to each peer connection in its Properties; recorders get 0 for both
     * instead.
     */
    private int maxBandwidth = 0;
    private int bandwidthInterval = 0;
    private StatisticTracker statTracker = null;
    private boolean shouldTrackStats = false;
    
    //used to queue sockets until we are ready for them.
    private final List<Socket> pendingSockets = new ArrayList<Socket>();
    private final Object socketMutex = new Object();
    /**
     * Maps each peer's bandwidth monitor back to its connection so bandwidthChanged can find the
     * connection from the monitor it is handed.
     */
    private final Map<EffectiveNetworkBandwidth, RegionHostConnection> p2pBandwidthMap;
    
    /**
     * Shared counter appended to every ID, so two sockets from one host still differ; after two
     * peers, the next recorder gets "recorder-3".
     */
    private int connectionIdSeed = 0;
    
    private static Logger logger = Logger.getLogger(HybridConnection.class.getName());
    
    /**
     * @param connection the connection to the server
     */
    public HybridConnection(Connection connection) {
        serverConn = connection;
        P2PConnectionMap = Collections.synchronizedMap(new HashMap<String, RegionHostConnection>());
        // A plain list, unlike the two maps, so adding listeners while connections are being
        // created is not guarded.
        networkListeners = new ArrayList<NetworkConnectionListener>();        
        p2pBandwidthMap = Collections.synchronizedMap(new HashMap<EffectiveNetworkBandwidth, 
            RegionHostConnection>());
    }       
    
    public void addNetworkListener(NetworkConnectionListener connListener) {
        networkListeners.add(connListener);
    }

    public void removeNetworkListener(NetworkConnectionListener connListener) {
        networkListeners.remove(connListener);
    }
    
    
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // Implementation of Connection Interface

    /**
     * Adds a message listener to the server connection.
     */
    public void addMessageListener(Object a_listener) {
        serverConn.addMessageListener(a_listener);
    }

    /**
     * Removes a message listener from the server connection.
     */
    public void removeMessageListener(Object a_listener) {
        serverConn.removeMessageListener(a_listener);
    }
    
    /**
     * Sets the ConnectionListener on the server connection.
     */
    public void setConnectionListener(ConnectionListener listener) {
    	serverConn.setConnectionListener(listener);
    }
    
    /**
     * Get the current ConnectionListener
     */
    public ConnectionListener getConnectionListener() {
    	return serverConn.getConnectionListener();
    }

    /**
     * Creates the manager for incoming peer-to-peer connections.
     * @throws IOException 
     */
    public void init() throws IOException {
        incManager = new IncomingConnManager(this);
    }
    
    
    /**
     * Send a client message to the server.
     */
    public void sendMessage(Message msg) throws IOException {
         
        serverConn.sendMessage(msg);
    }
    
    /**
     * Returns the sharing parameters from the server connection.
     */
    public Properties getAppshareParameters() throws IOException {
        return serverConn.getAppshareParameters();
    }
    
    /**
     * Destroys the server connection.
     */    
    public void destroy() {
        serverConn.destroy();
    }
    
    // End Connection Interface
    ////////////////////////////////////////////////////////////////////////////////////////    
    
    
    public void sharingStarted(Properties properties) {
        // Each key read here must be present with the cast type, or the unboxing and casts throw.
        p2pEnabled = ((Boolean) properties.get("sharingP2PAllowed")).booleanValue();
                
        if (p2pEnabled) {
            int port = ((Integer) properties.get("sharingP2PPort")).intValue();
            String key =  (String) properties.get("sharingP2PKey");
            int maxConnections = ((Integer) properties.get("sharingMaxP2PConn")).intValue();
            // Peer listening only starts when sharing allows it, using the port, key and
            // connection limit from the properties.
            incManager.start(port, key, maxConnections);
        }
        
        serverConn.sharingStarted(properties);
       
        // These two keys are read even when peer-to-peer is off, so they are required in every
        // case.
        maxBandwidth = ((Integer) properties.get("perfMaxBandwidth")).intValue();
        bandwidthInterval = ((Integer) properties.get("perfBandwidthInterval")).intValue();
        
        // The tracker is optional; without it shouldTrackStats stays false and new peers get no
        // tracker.
        if (properties.containsKey("statisticTracker")) {
            statTracker = (StatisticTracker) properties.get("statisticTracker");        
            shouldTrackStats = true;
        }
        
    }
    
    public void sharingStopped(boolean timedOut) {
        serverConn.sharingStopped(timedOut);
        
        // Peers and the incoming manager are only torn down if sharingStarted enabled them.
        if (p2pEnabled) {            
            synchronized (P2PConnectionMap) {
                Iterator p2pIter = P2PConnectionMap.values().iterator();
                while (p2pIter.hasNext()) {
                    RegionHostConnection p2pConn = (RegionHostConnection) p2pIter.next();
                    // Each connection is stopped before its removal, and the map lock keeps
                    // sendUpdate from adding updates meanwhile.
                    p2pConn.stop();
                    p2pIter.remove();                    
                }
            }
            incManager.stop();
        }
    }   
    
    public void sendUpdate(Update u) throws IOException {
                        
        // The server always gets the update first, then every connected peer.
        serverConn.sendUpdate(u);
        
            // Disconnected peers are pruned lazily here, on the next update, through the iterator
            // so the loop stays valid.
            synchronized (P2PConnectionMap) { // send the update to all the viewers
                Iterator p2pIter = P2PConnectionMap.values().iterator();
                while (p2pIter.hasNext()) {
                    RegionHostConnection conn = (RegionHostConnection) p2pIter.next();
                    
                    //only connected viewers get the update; disconnected ones are dropped.
                    if (conn.isConnected()) {                        
                        conn.addUpdate(u);
                    } else {
                        p2pIter.remove();
                    }
                }
            }
        
        // 6 is a host update, 1 a screen update
        if(u.getType() == Update.HOST_UPDATE) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("HybridConnection.sendUpdate.HOST_UPDATE: new dimensions are <" 
                               + u.getContext().getRowCount() + "," 
                               + u.getContext().getColumnCount() + ">");
            }
            
            //get socket mutex to avoid possible deadlocks here.
            synchronized (socketMutex) {
                // Done under socketMutex so newConnectionMade never sees a new context with an old
                // header or cache.
                headerUpdate = u;
                updateContext = u.getContext();
                // A fresh cache drops every region update from the old layout, since the grid size
                // can change; 3 rows by 4 columns gives 12 slots.
                updateCache = new Update[updateContext.getRowCount()*updateContext.getColumnCount()];
                //start any queued connections.
                processPendingSocketConnections();
            }
        } else if (u.getType() == Update.SCREEN_UPDATE) {
            // Only screen updates are cached; any other type is forwarded above but not kept for
            // replay.
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest("HybridConnection.sendUpdate.SCREEN_UPDATE: update for region <" + 
                                    u.getRow() + "," + u.getColumn() + ">");
            }
            // Row 1, column 2 in a 4-column grid gives 1*4+2 = 6.
            int idx = u.getRow()*updateContext.getColumnCount() + u.getColumn();
            // Overwrites the slot, so only the newest update per region is replayed to later
            // peers.
            updateCache[idx] = u;                
        }    
    }
    
    /**
     * this is called from a separate thread, so we need to lock on the common objects.
     */
    public void newConnectionMade(Socket socket) {        
        // Runs on the incoming-socket thread and shares socketMutex with sendUpdate's host branch,
        // so a socket is either queued before the context exists or served after it is complete.
        synchronized (socketMutex) {
            // updateContext stays null until the first host update reaches sendUpdate.
            if (updateContext != null) {
                //construct the RegionHostConnection, set server monitors, start it.              
                createNewConnection(socket);
            } else {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("newConnectionMade: not ready for connection from " 
                                   + socket.getInetAddress().getHostAddress() + ", so queuing it.");
                }
        
                // Held until processPendingSocketConnections drains the queue on the next host
                // update.
                pendingSockets.add(socket);                
            }
        }
    }
    
    private void processPendingSocketConnections() {
        // Only called from sendUpdate with socketMutex held, so newConnectionMade cannot add
        // sockets during the loop.
        Iterator pendingIter = pendingSockets.iterator();
        while (pendingIter.hasNext()) {
            Socket socket = (Socket) pendingIter.next();        
                        
            createNewConnection(socket);
        }
        // Cleared after the loop rather than per element, since creation does not remove entries.
        pendingSockets.clear();
    }
    
    private void createNewConnection(Socket socket) {
        Properties props = new Properties();
        
        //put it into a wrapper object.
        SocketWrapper socketWrapper = new NetworkSocketWrapperImpl(socket);
        
        //create a bandwidth listener.
        EffectiveNetworkBandwidth p2pBandwidth = new EffectiveNetworkBandwidth();
        // This object becomes the listener, so bandwidthChanged receives this peer's monitor and
        // can look it up in p2pBandwidthMap.
        p2pBandwidth.addBandwidthListener(this);      
        
        props.put("ConnectionListener", this);
        props.put("ConnectionSocket", socketWrapper);        
        // Region count from the current grid, e.g. 12 for 3 rows by 4 columns.
        props.put("ConnectionNumRegions", 
                         Integer.valueOf(updateContext.getRowCount()*updateContext.getColumnCount()));
        props.put("ConnectionBandCap", Integer.valueOf(maxBandwidth));
        props.put("BandwidthInterval", Integer.valueOf(bandwidthInterval));
        props.put("BandwidthTracker", p2pBandwidth);
       
                
        //create the connection.
        String connId = generateConnectionId(socket);
        RegionHostConnection newConn = new RegionHostConnection(connId, props);
       
        // Registered before start so a low-bandwidth report from the running connection can
        // already find it.
        p2pBandwidthMap.put(p2pBandwidth, newConn);
                
        // Stats are attached only if sharingStarted supplied a tracker.
        if (shouldTrackStats) {
            newConn.setStatisticTracker(statTracker);
        }
            
        //update the connection context
        newConn.addUpdate(headerUpdate);
        
        // Cached regions follow the header in index order, and the end-transaction update closes
        // the batch, so a new peer receives a full frame.
        for (int i = 0; i < updateCache.length; i++) {
            if (updateCache[i] != null) {
                newConn.addUpdate(updateCache[i]);
            }
        }
        
        //add the end_transaction message.
        newConn.addUpdate(Update.getEndTransactionUpdate());
        
        // Entered in the map before start, so later sendUpdate calls reach it.
        P2PConnectionMap.put(connId, newConn);
        
        
        //notify the listeners
        Iterator myIter = networkListeners.iterator();
        // Listeners learn the new ID before the connection is started.
        while (myIter.hasNext()) {
            NetworkConnectionListener listener = (NetworkConnectionListener) myIter.next();
            listener.p2pConnectionAdded(connId);
        }
        
        // Started last, after its queue holds the replayed screen.
        newConn.start();
        
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("createNewConnection: connection started with " +
                           socket.getInetAddress().getHostAddress());
        }
        
    }
        
    
    /**
     * Builds a recorder connection like createNewConnection but with no bandwidth monitor, zero
     * cap and interval, no stats and no listener notice; it reads updateContext, so a host update
     * must already have arrived.
     */
    public void recorderAdded(SocketWrapper recorderSocket) {
        Properties props = new Properties();
        
        props.put("ConnectionListener", this);
        props.put("ConnectionSocket", recorderSocket);        
        props.put("ConnectionNumRegions", 
                         Integer.valueOf(updateContext.getRowCount()*updateContext.getColumnCount()));
        props.put("ConnectionBandCap", Integer.valueOf(0));
        props.put("BandwidthInterval", Integer.valueOf(0));
                
        //create the connection.
        String connId = generateConnectionId(null);
        RegionHostConnection newConn = new RegionHostConnection(connId, props);
       
        //update the connection context
        newConn.addUpdate(headerUpdate);
        
        for (int i = 0; i < updateCache.length; i++) {
            if (updateCache[i] != null) {
                newConn.addUpdate(updateCache[i]);
            }
        }
        
        //add the end_transaction message.
        newConn.addUpdate(Update.getEndTransactionUpdate());
        
        P2PConnectionMap.put(connId, newConn);                
                
        newConn.start();

    }
        
    
    /**
     * Builds "host address-counter" for peers and "recorder-counter" for recorders.
     */
    private String generateConnectionId(Socket socket) {
        StringBuilder sb = new StringBuilder();       
        if (socket != null) {
            sb.append(socket.getInetAddress().getHostAddress());
        } else {
            sb.append(RECORDER_PREFIX);
        }
        sb.append("-");
        // Incremented before use, so the first ID ends in 1.
        connectionIdSeed++;
        sb.append(connectionIdSeed);
        
        return sb.toString();
    }
            
    /**
     * Relays a viewer event to each registered listener in order.
     */
    public void remoteEventReceived(ViewerEvent mue) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(HybridConnection.class.getName(), "remoteEventReceived");
        }
        
        Iterator iter = networkListeners.iterator();
        while (iter.hasNext()) {
            ((NetworkConnectionListener) iter.next()).remoteEventReceived(mue);
        }
        
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(HybridConnection.class.getName(), "remoteEventReceived");
        }
    }
    
    /**
     * Called by a peer's bandwidth monitor; only the low range, 0, closes anything.
     */
    public void bandwidthChanged(EffectiveNetworkBandwidth bwMonitor, int newBW) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("HybridConnection.bandwidthChanged: new bandwidth range is " + newBW);
        }
        
        // 0 is the low bandwidth range
        if (newBW == 0) {
            // The monitor entry is removed even when the connection is kept, so each monitor can
            // close its connection at most once.
            RegionHostConnection p2pConnection = p2pBandwidthMap.remove(bwMonitor);
            // A peer that has already sent viewer events keeps its connection despite low
            // bandwidth.
            if (p2pConnection != null && !p2pConnection.hasReceivedRemoteEvents()) {
                String connectionId = p2pConnection.getConnectionId();
                
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("HybridConnection.bandwidthChanged: closing p2p connection " 
                                   + connectionId + " because we detected LOW bandwidth.");
                }
                // Stopped first, then dropped from the map so sendUpdate no longer feeds it.
                p2pConnection.stop();
                P2PConnectionMap.remove(connectionId);
            }                  
        }
        
    }
    
    /**
     * Left empty; this class tells its own listeners of new peers in createNewConnection.
     */
    public void p2pConnectionAdded(String p2pConnId) {

    }
    
    public void p2pConnectionRemoved(String p2pConnId) {
        if (logger.isLoggable(Level.FINER)) {
            logger.entering(HybridConnection.class.getName(), "p2pConnectionRemoved", new Object[] {p2pConnId});
        }
        
        // Removal runs for every ID, including recorders.
        P2PConnectionMap.remove(p2pConnId);   
        
        //don't send this notification for the recorder
        if (!p2pConnId.startsWith(RECORDER_PREFIX)) {
            // Tells the incoming manager that a peer closed, then relays the removal to each
            // listener.
            incManager.connectionClosed();
            Iterator iter = networkListeners.iterator();
            while (iter.hasNext()) {
                ((NetworkConnectionListener) iter.next()).p2pConnectionRemoved(p2pConnId);
            }
        }
        
        if (logger.isLoggable(Level.FINER)) {
            logger.exiting(HybridConnection.class.getName(), "p2pConnectionRemoved");
        }
    }

    
}
