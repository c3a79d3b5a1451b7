package com.ibm.collaboration.realtime.appshare.p2p.network;

import com.ibm.collaboration.realtime.appshare.host.Update;
import com.ibm.collaboration.realtime.appshare.host.UpdateContext;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.FrameCompleteEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.HeaderEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ImageUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.MouseUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ViewerEvent;
import com.ibm.rtc.meetings.appshare.statistics.StatisticTracker;
import com.ibm.sametime.appshare.model.EffectiveNetworkBandwidth;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RegionHostConnection {
	//host and viewer stamps both start at 0
	private int currentViewerStamp = 0;
	private int currentHostStamp = 0;
	
	//Runnables
	OutgoingRunnable outgoingRunnable;
	IncomingRunnable incomingRunnable;
	
	//Event Listener
	private NetworkConnectionListener connListener = null;
	
	//Sockets and Streams
	SocketWrapper connectedSocket;
	DataOutputStream outputStream;
	DataInputStream inputStream;
	
	//Threads
	Thread outgoingThread;
	Thread incomingThread;
	
	//Region Management
	private RegionContainer regionContainers[];

	//Special Updates need tracked
	private MouseUpdateEvent mouseEvent = null;
	private HeaderEvent headerEvent = null;
	
	//Mutexes for both threads
	private Object MOUSE_MUTEX = new Object();
	private Object HEADER_MUTEX = new Object();
	private Object CONN_MUTEX = new Object();
	private Object VIEWER_MUTEX = new Object();

	//Threshold for doing a pause of new updates
	private static final int THRESHOLD = 10;
	
	//Current Column Count
	private int columnCount = 0;
	
	private long lastMouseId = -1;
	
	//Frame Complete - only send when we have just sent some updates
	private boolean sendFrameCompleteEvent = false;

	//Bandwidth capped?
	private boolean isBandwidthCapped = false;
	//Bandwidth cap, if any
	private int bandwidthCap = 0;
	//Total outstanding bytes
	private int totalOutstanding = 0;

	//Statistic Tracker
	private StatisticTracker statTracker = null;
	private boolean shouldTrackStats = false;

	//Property names
	public static final String CONNECTION_LISTENER = "ConnectionListener";
	public static final String CONNECTION_SOCKET = "ConnectionSocket";
	public static final String NUMBER_REGIONS = "ConnectionNumRegions";
	public static final String BANDWIDTH_CAP = "ConnectionBandCap";
	public static final String BANDWIDTH_INTERVAL = "BandwidthInterval";
	public static final String BANDWIDTH_TRACKER = "BandwidthTracker";

	private Logger logger = Logger.getLogger(RegionHostConnection.class.getName());
	
	private boolean isFrameLastSent = false;

	//handle bandwidth for this connection
	private final EffectiveNetworkBandwidth bandwidthTracker;

	//has this host received any remote control events?
	private boolean receivedRemoteEvents = false;
	
	/**
	 * Class representing info about a packet
	 */
	private final class PacketInfo {
		public final int size;
		public final long createTime;
		
		PacketInfo(int size, long createTime){
			this.size = size;
			this.createTime = createTime;
		}
	}
	
	//Map of timestamp to packet info
	private final Map<Integer, PacketInfo> outstandingPacketMap = 
		Collections.synchronizedMap(new HashMap<Integer, PacketInfo>());
	
	
	//Connection Id
	private final String connectionId;
	/**
	 * Constructor for a Host Connection Object
	 * @param connectionId - String identifying this connection
	 * @param properties - Properties map containing what is necessary to construct
	 */
	public RegionHostConnection(String connectionId, Properties properties){
		if(logger.isLoggable(Level.FINER))
			logger.entering(RegionHostConnection.class.getName(), "constructor");
		
		this.connectionId = connectionId;
		//Pull content out of properties
		connListener = (NetworkConnectionListener)properties.get(CONNECTION_LISTENER);
		connectedSocket = (SocketWrapper)properties.get(CONNECTION_SOCKET);
		bandwidthTracker = (EffectiveNetworkBandwidth)properties.get(BANDWIDTH_TRACKER);
		// The bandwidth cap and region count are unboxed here, so the properties must contain
		// Integer values for both keys.
		int bandCap = (Integer)properties.get(BANDWIDTH_CAP);
		
		int numRegions = (Integer)properties.get(NUMBER_REGIONS);
		
		// A cap of 0 or less means no cap; the outgoing thread then starts no timer and never
		// pauses.
		if(bandCap > 0){
			this.isBandwidthCapped = true;
			bandwidthCap = bandCap;
		}
		
		//make region containers
		regionContainers = new RegionContainer[numRegions];
		
		for(int i = 0; i < numRegions; i++){
			regionContainers[i] = new RegionContainer(i);
		}
		
		
		// If the streams cannot be obtained they stay null; the threads then fail on their first
		// read or write and report the connection removed.
		try {
			this.inputStream = new DataInputStream(connectedSocket.getInputStream());
			this.outputStream = new DataOutputStream(
					new BufferedOutputStream(connectedSocket.getOutputStream()));
		} catch (IOException e) {
			if(logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, "Failure to get streams from socket", e);
			}
		}
		
		//setup runnables and threads
		outgoingRunnable = new OutgoingRunnable();
		incomingRunnable = new IncomingRunnable();

		outgoingThread = new Thread(outgoingRunnable, "Outgoing Host Thread");
		incomingThread = new Thread(incomingRunnable, "Incoming Host Thread");
		// Daemon threads do not keep the JVM alive after the rest of the application exits.
		outgoingThread.setDaemon(true);
		incomingThread.setDaemon(true);
		


		if(logger.isLoggable(Level.FINER))
			logger.exiting(RegionHostConnection.class.getName(), "constructor");
	}

	/**
	 * Pass in statistic tracker
	 */
	public void setStatisticTracker(StatisticTracker statTracker){
		this.statTracker = statTracker;
		this.shouldTrackStats = true;

		this.statTracker.registerStatistic("p2pConnKeyframeUsed", 
						"P2P Conn Keyframe Used Count");
		this.statTracker.registerStatistic("p2pConnWaitForUpdateCount", 
						"P2P Conn Wait Count");
	}

	
	/**
	 * Starts the outgoing and incoming threads
	 */
	public void start(){
		// The stopped flag is cleared before either thread starts, so whichever thread exits first
		// can report the removal.
		setStopped(false);
		outgoingThread.start();
		incomingThread.start();
	}
	/**
	 * Notification that this connection is to be stopped
	 */
	public void stop(){
		// Closing the socket makes the blocked read and the next write fail, which ends both
		// threads; they, not this method, notify the listener.
		if(this.connectedSocket.isConnected()){
			try {
				this.connectedSocket.close();
			} catch (IOException e) {
				//Don't really care if error occurs here
			}
		}
	}

	/**
	 * Is this connection stopped?
	 */
	private boolean isStopped = false;

	/**
	 * Sets the flag for whether the connection is stopped yet.
	 * @param isStopped
	 */
	private void setStopped(boolean isStopped) {
		this.isStopped = isStopped;
	}
	
	/**
	 * Is this connection stopped?
	 * @return If the connection has been completely shutdown
	 */
	private boolean isStopped(){
		return this.isStopped;
	}
	
	/**
	 * Determines if the connection to the remote end is still active
	 * @return If the underlying socket is open and connected
	 */
	public boolean isConnected(){
		boolean result = true;
		
		//Check to determine whether the underlying socket is actually connected
		if(this.connectedSocket.isClosed() || !this.connectedSocket.isConnected()){
			result = false;
		}
		
		return result;
	}

	/**
	 * Adds a mouse event to the list of events to be transmitted.
	 * Mouse events do not need to be sent at the same rate as other updates, 
	 * each new event replaces the old one.
	 * @param mouseEvent The mouse event that should be sent
	 */
	private void addMouseEvent(MouseUpdateEvent mouseEvent){
		synchronized (MOUSE_MUTEX) {
			this.mouseEvent = mouseEvent;
		}
	}

	/**
	 * Checks if keyframe needed
	 * @param regionId
	 * @return If the region needs a keyframe
	 */
	public boolean isKeyframeNeeded(int regionId){
		return regionContainers[regionId].isKeyframeNeeded();
	}
	
	/**
	 * Get flag for received remote events.  This is not accurate as it may not
	 * reflect what is currently being done, but rather what WAS done at some point
	 * in the past.
	 * @return If remote events have been receved at some point
	 */
	public synchronized boolean hasReceivedRemoteEvents(){
		return this.receivedRemoteEvents;
	}
	
	/**
	 * Flag for remote events.  Only event received sets the flag.
	 * @param receivedRemoteEvents
	 */
	private synchronized void setReceivedRemoteEvents(boolean receivedRemoteEvents){
		this.receivedRemoteEvents = receivedRemoteEvents;
	}
	
	/**
	 * Queues an update to be sent to the viewer.
	 * Type 6 resets the share size and grid, type 1 is a screen update,
	 * type 2 is a mouse update and type 4 marks a completed frame.
	 * @param update The update to queue
	 */
	public void addUpdate(Update update){
		if(logger.isLoggable(Level.FINEST))
			logger.entering(RegionHostConnection.class.getName(), "addUpdate");
		
		if(update.getType() == Update.HOST_UPDATE){
			UpdateContext context = update.getContext();
			if(logger.isLoggable(Level.FINE)){
				logger.fine("Resetting Share Size to [" + context.getShareWidth() + "," + context.getShareHeight()
						+ "], Grid Size to [" + context.getRowCount() + "," + context.getColumnCount() + ']');
			}
			columnCount = context.getColumnCount();
			synchronized (HEADER_MUTEX) {
			headerEvent = new HeaderEvent(context.getShareWidth(), context.getShareHeight());
			
			//Rebuild the containers if the grid size changed
			if(context.getRowCount() * context.getColumnCount() != regionContainers.length){
				// A new array is all nulls, so the loop below builds fresh containers. Otherwise
				// the existing containers are cleared and reused, which keeps the grid and the
				// containers in step.
				regionContainers = new RegionContainer[context.getRowCount() * context.getColumnCount()];
			}
			for(int i = 0; i < regionContainers.length; i++){
				if(regionContainers[i] == null){
					regionContainers[i] = new RegionContainer(i);
					if(shouldTrackStats){
						regionContainers[i].setStatisticTracker(statTracker);
					}
				}else{
					regionContainers[i].clear();
				}
			}
			}
		}else if(update.getType() == Update.SCREEN_UPDATE){
			// Region indexes are row-major: with columnCount 4, row 2 column 3 maps to region 11.
			// Until a type 6 update has set columnCount, it is 0 and every row maps to the column
			// index alone.
			int regionId = update.getRow() * columnCount + update.getColumn();
			if(regionId >= 0 && regionId < regionContainers.length){
				if(logger.isLoggable(Level.FINEST)){
					logger.finest("Adding Screen Update to region [" + regionId + "]");
				}
				regionContainers[regionId].addWindowUpdate(update);
			}else if(logger.isLoggable(Level.FINE)){
				logger.fine("Tried to add Screen Update to region [" + regionId + "], but only "
						+ regionContainers.length + " regions.");
			}
		}else if(update.getType() == Update.MOUSE_UPDATE){
			if(logger.isLoggable(Level.FINEST)){
				logger.finest("Adding Mouse Update");
			}
			//Only send the cursor image when it differs from the last one sent
			if(update.getId() == lastMouseId){
				addMouseEvent(new MouseUpdateEvent(update.getX(), update.getY()));
			}else{
				addMouseEvent(new MouseUpdateEvent(update.getKeyframeBytes(), update.getX(), update.getY()));
				lastMouseId = update.getId();
			}
		}else if(update.getType() == Update.COMMIT_TRANSACTION){
			if(logger.isLoggable(Level.FINEST)){
				logger.finest("Adding frame Complete Event");
			}
			sendFrameCompleteEvent = true;
		}
		
		//Wake the outgoing thread
		synchronized (CONN_MUTEX) {
			CONN_MUTEX.notifyAll();
		}
		
		if(logger.isLoggable(Level.FINEST))
			logger.exiting(RegionHostConnection.class.getName(), "addUpdate");
	}
	
	/**
	 * Class which will write information to the other end of the P2P Connection
	 */
	private class OutgoingRunnable implements Runnable {
		public void run() {
			if(logger.isLoggable(Level.FINER))
				logger.entering(RegionHostConnection.class.getName(), "OutgoingRunnable::run()");
			Timer timer = null;

			//Check for bandwidth capping - start a timer if necessary
			if(bandwidthCap > 0){
				timer = new Timer("P2P Bandwidth Timer", true);
				// The timer fires first one second after start and then every second, draining the
				// byte budget that checkForPauseNeeded waits on.
				timer.scheduleAtFixedRate(new BandwidthTimerTask(), 1000, 1000);
			}
			
			try{
				while(isConnected()){

					//Send the latest Header Event
					if(headerEvent != null){
						synchronized (HEADER_MUTEX) {
							if(logger.isLoggable(Level.FINEST)){
								logger.finest("Sending Header Event (" + currentHostStamp + ")");
							}

							// Every outgoing event takes the next host stamp, so header, image,
							// mouse and frame-complete events share one increasing sequence that
							// the viewer acknowledges.
							headerEvent.setTimestamp(currentHostStamp++);
							headerEvent.output(outputStream);
							isFrameLastSent = false;
							headerEvent = null;
						}
					}

					//Flag for whether this iteration sent an update
					boolean sleepListener = true;

					//Iterate over each region for a different ImageEvent - one per region
					for(int i =0; i < regionContainers.length; i++){
						ImageUpdateEvent imgEvent = null;
						// HEADER_MUTEX is taken here too, so the region read happens under the
						// same lock as the header send.
						synchronized (HEADER_MUTEX) {
							if(i < regionContainers.length && regionContainers[i].hasUpdates()){
								imgEvent = regionContainers[i].getUpdate();
							}
						}

						if(imgEvent != null){
							sleepListener = false;	//If an update is sent in this iteration there should not be a forced pause

							//Set the timestamp and block with the update pending
							imgEvent.setTimestamp(currentHostStamp++);
							if(logger.isLoggable(Level.FINER)){
								logger.finest("Sending Image Update for region (" + i + ") with stamp: "
										+ currentHostStamp);
							}

							int size = imgEvent.output(outputStream);

							//Add timestamp to map
							long currTime = System.currentTimeMillis();
							PacketInfo packetInfo = new PacketInfo(size, currTime);
							// currentHostStamp was already incremented when the stamp was set, so
							// the packet is keyed by the stamp it was sent with; the incoming
							// thread removes it when the viewer acknowledges that same stamp.
							outstandingPacketMap.put(currentHostStamp - 1, packetInfo);
							isFrameLastSent = false;

							//Check for bandwidth caps, and potentially block
							if(isBandwidthCapped){
								checkForPauseNeeded(size);
							}

							//Make sure the outbound updates don't get far ahead of 
							//what the viewer has acknowledged
							waitForUpdate();
						}
					}

					synchronized(MOUSE_MUTEX){
						if(mouseEvent != null){
							if(logger.isLoggable(Level.FINEST)){
								logger.finest("Sending Mouse Event");
							}
						
							//Set the timestamp and send the mouse event		
							mouseEvent.setTimestamp(currentHostStamp++);
							mouseEvent.output(outputStream);
							isFrameLastSent = false;
							mouseEvent = null;
						}
					}
					
					//Check if a frame completed event should be sent
					if(sendFrameCompleteEvent && !isFrameLastSent){
						if(logger.isLoggable(Level.FINEST)){
							logger.finest("Sending Frame Complete Event");
						}
						FrameCompleteEvent frameEvent = new FrameCompleteEvent();
						frameEvent.setTimestamp(currentHostStamp++);
						frameEvent.output(outputStream);
						isFrameLastSent = true;
						sendFrameCompleteEvent = false;
					}
					
					//Only sleep if an update was not sent this iteration
					if(sleepListener){
						try{
							synchronized (CONN_MUTEX) {
								CONN_MUTEX.wait(2000);
							}
						}catch(InterruptedException ie){
							//Do nothing
						}
					}
				}
			}catch(Throwable t){
				//Do nothing if error occurs - connection is going to be terminated
			}finally{
				//Cancel bandwidth timer if relevant
				if(timer != null){
					timer.cancel();
				}
			}
			
			//Notify of connection stopped if not already stopped
			if(!isStopped()){
				setStopped(true);
				connListener.p2pConnectionRemoved(connectionId);
			}
			if(logger.isLoggable(Level.FINER))
				logger.exiting(RegionHostConnection.class.getName(), "OutgoingRunnable::run");
		}
	}
	
	/**
	 * Class which will read information from the other end of the P2P Connection
	 */
	private class IncomingRunnable implements Runnable {
		public void run() {
			if(logger.isLoggable(Level.FINER))
				logger.entering(RegionHostConnection.class.getName(), "IncomingRunnable::run");
			while(isConnected()){
				try{
					// Each viewer event starts with an int type. Type 1 is an acknowledgement
					// carrying the last host stamp the viewer handled; any other type is treated
					// as remote control input.
					int eventType = inputStream.readInt();
					ViewerEvent inputEvent = new ViewerEvent(eventType);
					inputEvent.input(inputStream);
					
					//Update viewer stamp and notify viewer update mutex
					if(eventType == 1){
						currentViewerStamp = inputEvent.sequenceId;
						if(logger.isLoggable(Level.FINEST)){
							logger.finest("Viewer Stamp: " + currentViewerStamp);
						}
						//Get packet info from map and log time (if any)
						final PacketInfo packetInfo = outstandingPacketMap.remove(currentViewerStamp);
						if(packetInfo != null && bandwidthTracker != null)
								bandwidthTracker.addNetworkData(packetInfo.size,
										System.currentTimeMillis() - packetInfo.createTime);
					}else{
						//Handle a mouse/keyboard event
						if(logger.isLoggable(Level.FINER)){
							logger.finer("Remote Control Event Received - " + inputEvent.eventType);
						}

						setReceivedRemoteEvents(true);
						connListener.remoteEventReceived(inputEvent);
					}
					// Every incoming event wakes waitForUpdate so it can check the stamp gap
					// again.
					synchronized (VIEWER_MUTEX) {
						VIEWER_MUTEX.notifyAll();
					}
				}catch(Throwable t){
					//Exit If error
					break;
				}
			}
			//Notify of connection stopped if not already stopped
			if(!isStopped()){
				setStopped(true);
				connListener.p2pConnectionRemoved(connectionId);
			}

			if(logger.isLoggable(Level.FINER))
				logger.exiting(RegionHostConnection.class.getName(), "IncomingRunnable::run");
		}
	
	}

	private void waitForUpdate(){
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("Wait for Update (" + (currentHostStamp - currentViewerStamp) + ")");
		}

		// Flow control: with THRESHOLD 10, if the last stamp sent is 25 and the viewer has
		// acknowledged 14, the gap of 11 blocks sending until an acknowledgement brings it back to
		// 10 or less. Each wait is bounded to 2 seconds, so a closed socket is still noticed.
		while((currentHostStamp - currentViewerStamp) > THRESHOLD && isConnected()){
			if(shouldTrackStats){
				statTracker.postUpdate("p2pConnWaitForUpdateCount", currentHostStamp - currentViewerStamp);
			}
			synchronized (VIEWER_MUTEX) {
				try{
					if(logger.isLoggable(Level.FINER)){
						logger.finer("Waiting for Viewer");
					}
					// Any throwable, including an interrupt, ends the wait early and lets the
					// update proceed even though the gap is still above the threshold.
					VIEWER_MUTEX.wait(2000);
				}catch(Throwable t){
					//If interrupted, just give up
					break;
				}
			}
		}	
	}


	private void checkForPauseNeeded(int size){
		totalOutstanding += size;
		
		// This loop only ends once BandwidthTimerTask lowers totalOutstanding, so it relies on the
		// timer started in OutgoingRunnable.run whenever bandwidthCap > 0.
		while(totalOutstanding > bandwidthCap){
			try{ 
				//Sleep half a sec, wait for TimerTask to reduce amount
				Thread.sleep(500);
			}catch(InterruptedException ie){
				//Keep waiting
			}			
		}
	}
	
	/**
	 * Timer task which is run every second.
	 * Used to reduce the number of outstanding bytes by the bandwidth cap if
	 * the viewer is unable to respond with keystamps quite as quickly.
	 */
	private class BandwidthTimerTask extends TimerTask {
		public void run() {
			//Reduce outstanding amount, never below 0
			if(totalOutstanding > 0){
				// Each second the budget is cut by a full cap. For example, with a cap of 50000
				// and 120000 outstanding, it takes three ticks (70000, 20000, then clamped to 0)
				// before a blocked sender proceeds.
				totalOutstanding -= bandwidthCap;
			}
			
			if(totalOutstanding < 0){
				totalOutstanding = 0;
			}
		}
	} 
	
	/**
	 * Get ID for this connection
	 * @return the connectionId
	 */
	public String getConnectionId() {
		return this.connectionId;
	}

}
