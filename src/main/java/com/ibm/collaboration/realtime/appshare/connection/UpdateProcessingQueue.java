package com.ibm.collaboration.realtime.appshare.connection;

import com.ibm.collaboration.realtime.appshare.host.Update;
import com.ibm.collaboration.realtime.appshare.host.UpdateContext;
import com.ibm.collaboration.realtime.appshare.message.ImageDataMessage;
import com.ibm.collaboration.realtime.appshare.message.MouseUpdateMessage;
import com.ibm.collaboration.realtime.appshare.message.ServerImageUpdateMessage;
import com.ibm.rtc.meetings.appshare.statistics.StatisticTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Encapsulates a thread that processes update events and sends them to a ASConnection.
 * Image updates are batched into a single message per run, mouse updates are sent
 * separately, keeping only the latest one. <br>
 * <br>
 * Update objects queued onto the pendingQueue are transferred to the updateQueue on receiving a transaction commit.
 */
public class UpdateProcessingQueue implements Runnable {
    /////////////////////////////////////////////////////////////////////////////////////////
	// logger for reporting
    protected static final Logger logger = Logger.getLogger(UpdateProcessingQueue.class.getName());

    private static final int QUEUE_SIZE = 32;

    private static final String THREAD_NAME = "ASUpdateProcessingQueue";

    /* The image ID currently shown in each region, indexed by row * columnCount + column. */
    protected Vector<String> currentImageIDs = null;

    protected List<Update> updateQueue = new ArrayList<Update>(QUEUE_SIZE);
    /* Holds updates until the next transaction commit. */
    protected List<Update> pendingQueue = new ArrayList<Update>(QUEUE_SIZE);
    /* This update object holds the most recent mouse updates.  If there is no update, it is null. */
    private Update currentMouseEvent = null;

    private boolean active = false;

    private final UpdateContext updateContext;

    /**
     * Static, so image IDs stay unique across every queue in the process.
     */
    private static int imageIDSeed = 0;
    
    private ASConnection connection = null;
        
    private Thread thread = null;
    
    private boolean shouldTrackStats = false;
    
    private StatisticTracker statTracker = null;
            
    private int bandwidthCap = 0;
    /**
     * Bytes sent but not yet released by the bandwidth timer; guarded by this object's lock.
     */
    private int totalOutstanding = 0;
    
    private Timer bandwidthTimer = null;    
            
    /**
     * This creates a new UpdateProcessingQueue to process updates as they are added to the queue.
     * Use the start and stop methods to start and stop the active processing thread.
     * 
     * @param updateContext the context giving the region grid and the session identifiers.
     * Every region's image ID starts out as an empty string.
     */
    public UpdateProcessingQueue(UpdateContext updateContext) {
        this.updateContext = updateContext;
        
        int cellCount = updateContext.getRowCount()*updateContext.getColumnCount();
        
        // One entry per region, so every row/column index in range can be read before its first
        // update.
        currentImageIDs = new Vector<String>(cellCount);
        for (int i = 0; i < cellCount; i++) {
            //initialize each to an empty string
            currentImageIDs.add(i, "");
        }
    }

    /**
     * Processes queued updates until the queue is stopped.
     * <p>
     * - Queued image updates are sent as one message per run.
     * <p>
     * - Only the latest mouse update is sent.
     * <p>
     * - If a bandwidth cap is set, a timer releases the outstanding byte count every second.
     */
    public void run() {
        
        if (bandwidthCap > 0) {
            //create the timer
            bandwidthTimer = new Timer("Server Bandwidth Timer", true);
            
            BandwidthTimerTask bandwidthTask = new BandwidthTimerTask();
            // Every second the timer lowers totalOutstanding by bandwidthCap, so the cap is bytes
            // per second.
            bandwidthTimer.scheduleAtFixedRate(bandwidthTask, 1000, 1000);
        }
        
        try {
            while (isActive()) {
                List userUpdateQueue = null;
                /* wait for image or mouse updates, then take the queued image updates
                 * into a local variable which can be safely processed.
                 */
                synchronized (this) {
                    // The timed wait also covers a missed notify, so stop is seen within a second.
                    while (updateQueue.isEmpty() && currentMouseEvent == null && isActive()) {
                        // without looping on isActive we may not stop if the user hits
                        // stop before sharing has fully started.
                        wait(1000);
                    }
                    
                    if (!updateQueue.isEmpty()) {
                        // The queue is swapped rather than copied, so addUpdate can refill a new
                        // list while this batch is sent outside the lock.
                        userUpdateQueue = updateQueue;
                        updateQueue = new ArrayList<Update>(QUEUE_SIZE);
                    }
                }
                // None blocking queue processing operation
                processUpdates(userUpdateQueue);
                // None blocking queue processing operation
                processMouseUpdate();                
            }
        } catch (InterruptedException interruptedException) {
            // An interrupt ends the loop by clearing the active flag.
            stop();
        } catch (IOException me) {
           logger.log(Level.INFO, "run(): Error processing screen updates -- thread stopped", me);
        } finally {
            //stop the timer
            if (bandwidthTimer != null) {
                // The timer thread is a daemon but is cancelled here so it stops with the queue.
                bandwidthTimer.cancel();
            }            
        }
    }

    /**
     * Method to start the thread for the update processing queue.
     * @param bandwidthCap the bandwidth cap, 0 or less for none.
     */
    public void start(int bandwidthCap){
    	if (logger.isLoggable(Level.FINE)) {
    		logger.fine("Starting UpdateProcessingQueue with Bandwidth Cap="+bandwidthCap);
    	}
    	// Must be set before the thread starts, since run() reads it once to decide whether to
    	// create the timer.
    	this.bandwidthCap = bandwidthCap;
    	
   	 	thread = new Thread(this, THREAD_NAME);
   	 	//set the priority of the UpdateProcessing Thread below normal
   	 	thread.setPriority(Thread.MIN_PRIORITY);
        // Set before thread.start() so the loop condition is already true when run() begins.
        setActive(true);
        thread.start();
    }
    
    /** This sets the active flag to false, making the current update thread come to an end.
     */
    public void stop() {
        setActive(false);
    }
    
    public void setStatisticTracker(StatisticTracker statisticTracker) {
    	shouldTrackStats = true;
    	this.statTracker = statisticTracker;
    }

    /**
     * Keeps track of the status of the processingThread.
     * 
     * @return Returns the active status of the processingThread.
     */
    public synchronized boolean isActive() {
        return active;
    }

    /**
     * Checks if the queue thread is alive.
     * @return boolean value representing if the thread is alive (false if thread has not been
     * started yet)
     */
    public boolean isQueueThreadAlive() {
        boolean threadAlive = false;
        if (thread != null) {
	        threadAlive = thread.isAlive();
	    }
	    return threadAlive;
    }
    
    /** Sets the value that keeps track of the active state.
     * If set to an inactive state, the update processing thread is notified
     * and will shut down.  
     * @param active
     */
    private synchronized void setActive(boolean active) {
        this.active = active;
        
        if (!active) {
         	// Committed but unsent updates are dropped on stop; pending updates are kept.
         	updateQueue.clear();
        }
        
        /*
         * We need to wake up the worker thread
         * when we stop.  If this flag is clear then the thread 
         * appears in a wait() state, hence not recognising that the 
         * run flag is now clear.
         */
        notifyAll();
    }
    

    /**
     * Adds an update to the pending queue, where it waits for the next transaction commit.
     * <p>
     * On commit, each pending update is moved to the update queue via addUpdate().
     *
     * @param Update The update that will be added to the pending queue.
     */
    public synchronized void queueUpdate(Update update) {
        pendingQueue.add(update);
    }

    /**
     * This method adds an update message to end of the update queue.  If an update already exists
     * for the same region (row, column), then that update is removed and its timestamp is
     * given to the new update.
     * 
     * @param update - the update to add.
     */
    public synchronized void addUpdate(Update update) {
        // 0 means no earlier update was found for the region, so the new one keeps its own
        // timestamp.
        long timestamp = 0;
               
        int row = update.getRow();
        int col = update.getColumn();
        
        //check for updates with same row and column
        Iterator myIter = updateQueue.iterator();
        while (myIter.hasNext()) {
            Update tmpUpdate = (Update)myIter.next();
            if (tmpUpdate.getRow() == row && tmpUpdate.getColumn() == col) {
                //we have a match, keep its timestamp
                timestamp = tmpUpdate.getTimeStamp();
                //now remove this update
                myIter.remove();
                // At most one update per region can be in the queue, since each add removes the
                // earlier one.
                break;
            }            
        }
         
        if (timestamp != 0) {
            if (shouldTrackStats) {
                statTracker.postUpdate("updateQueueReplaceCount", 1);
            }
            
            //replace the timestamp in the new update message
            update.setTimeStamp(timestamp);
        }
        
        updateQueue.add(update);
    }
    

    /**
     * This method stores the latest mouse update for transmission.  
     * It uses the notifyAll() method to wake up the processingQueue thread, letting it know
     * that there is a Mouse Update waiting for it.
     *
     * @param mouseEvent The mouse update to be processed.
     */
    public synchronized void queueMouseUpdate(Update mouseEvent) {
        /* Only the latest mouse update is processed, so it overwrites the current one.
         * However, a keyframe of the current update is kept if the new one has none.
         */
        if ((currentMouseEvent != null) && (currentMouseEvent.getKeyframeBytes() != null)
            && (mouseEvent.getKeyframeBytes() == null)) {
            //preserve the keyframe in the mouse update.
            this.currentMouseEvent 
            	= new Update(currentMouseEvent.getKeyframeBytes(), 
            					 mouseEvent.getX(), mouseEvent.getY(), mouseEvent.getId());
        } else {
            this.currentMouseEvent = mouseEvent;
        }
        // wake up the processing thread
        this.notifyAll();
    }
    
    /* Sends the current mouse update, if any, over the connection. */
    private void processMouseUpdate() throws IOException {
        MouseUpdateMessage message = null;
        synchronized (this) {
            if (currentMouseEvent != null) {
                message = new MouseUpdateMessage(
                                updateContext.getUserID(),
                                updateContext.getMeetingID(), 
                                updateContext.getSessionID(),
                                currentMouseEvent.getX(),
                                currentMouseEvent.getY(),
                                currentMouseEvent.getId(),
                                currentMouseEvent.getKeyframeBytes());

                // Cleared under the lock so a mouse update arriving while sending is kept for the
                // next run.
                currentMouseEvent = null;
            }
        }

        if (message != null) {
            // Sent outside the lock so queueing threads are not blocked by network I/O.
            connection.sendMessage(message);
        }
    }

    /**
     * This method moves all pendingQueue updates to the updateQueue
     * and empties the pendingQueue list.
     */
    public synchronized void transactionCommitOccured() {
        Iterator myIter = pendingQueue.iterator();
        while (myIter.hasNext()) {
            Update update = (Update)myIter.next();
            // addUpdate merges each pending update with any queued one for the same region.
            addUpdate(update);
        }
        
        pendingQueue.clear();
        
        // wake up the processing thread to send the committed updates
        notifyAll();
    }

    /**
     * Puts the given image updates into a single ServerImageUpdateMessage and sends it if the
     * queue is still active, pausing first if the bandwidth cap is exceeded.
     * The currentImageIDs are updated with a new image ID for each region.
     *
     * @param userUpdateQueue the image updates to send.
     * @throws IOException
     */
    private void processUpdates(List userUpdateQueue) throws IOException {
        
        if (userUpdateQueue == null || userUpdateQueue.isEmpty()) {
            return;
        }

        //put all of the update messages & all header information into a single packet.
        String newImageID = null, previousImageID = null;
        
        ServerImageUpdateMessage htUpdateMessage = new ServerImageUpdateMessage(
                                                       updateContext.getUserID(), 
                                                       updateContext.getMeetingID(), 
                                                       updateContext.getSessionID());
        
        ImageDataMessage imageDataMessage = null;
        
        int updateCount = 0;
        Iterator myIter = userUpdateQueue.iterator();
        while (myIter.hasNext()) {
            Update update = (Update)myIter.next();
            
            previousImageID = "";
            newImageID = null;
            //get the image ID currently in this region
            previousImageID = getCurrentImageID(update.getRow(), update.getColumn());
                        
            //get the new image ID
            newImageID = getNewImageID(update.getRow(), update.getColumn());
            
            imageDataMessage = new ImageDataMessage(updateContext.getUserID(), 
                                                        updateContext.getMeetingID(), 
                                                        update.getX(), 
                                                        update.getY(), 
                                                        update.getRow(), 
                                                        update.getColumn(),             
                                                        newImageID,
                                                        previousImageID,
                                                        update.getTimeStamp(),
                                                        update.getSequenceNumber(),
                                                        update.getKeyframeBytes());
            
            htUpdateMessage.add(imageDataMessage);
            
            // The region ID is updated even if the message is not sent because the queue stopped.
            setImageID(update.getRow(), update.getColumn(), newImageID);
            
            updateCount++;            
        }
        
        // A stop during batch building drops the batch instead of sending it.
        if (isActive()) {
            if (shouldTrackStats) {
                statTracker.postUpdate("updateQueueImageCount", updateCount);
            }     	
            if (bandwidthCap > 0) {
                checkForPauseNeeded(htUpdateMessage);
            }     
    
            connection.sendMessage(htUpdateMessage);
        }
    }
    
    private synchronized void checkForPauseNeeded(ServerImageUpdateMessage htUpdateMessage) {
        // Example: cap 10000 with 4000 outstanding and a 7000 byte message makes 11000, so this
        // waits until the timer lowers it to 1000.
        int sizeOfMessage = htUpdateMessage.getMessageSize();
        
        totalOutstanding += sizeOfMessage;
        
        // A message bigger than the cap still goes out after one timer tick, since a tick brings
        // any positive total to at most zero.
        while (totalOutstanding > bandwidthCap) {
            try {
                // wait releases the lock so the timer task can lower totalOutstanding.
                this.wait(500);
            } catch (Throwable t) {
                //don't care here...
            }
        }        
    }

    /** Generates a unique image ID of the form row_column_seed.
     *
     * @param row
     * @param column
     */
    private String getNewImageID(int row, int column) {
        StringBuffer imageIDBuffer = new StringBuffer(32);
        
        synchronized (this) {
            imageIDBuffer.append(row);
            imageIDBuffer.append("_");
            imageIDBuffer.append(column);
            imageIDBuffer.append("_");
            // Example: row 2, column 3 with seed 17 gives "2_3_17".
            imageIDBuffer.append(imageIDSeed++);
        }

        return imageIDBuffer.toString();     
    }
    
    /**
     * This method provides the image id currently contained in the given row/column of our screen.
     * @param row
     * @param column
     */
    private synchronized String getCurrentImageID(int row, int column) {
        return currentImageIDs.get((row * updateContext.getColumnCount()) + column);
    }
    
    /**
     * This method sets the given imageID in the given row/column location.
     * @param row
     * @param column
     * @param imageID
     */
    private synchronized void setImageID(int row, int column, String imageID) {
        int originalIndex = (row * updateContext.getColumnCount()) + column;
        
        currentImageIDs.setElementAt(imageID, originalIndex);
    }       

    /**
     * This method is used to access the current image IDs that are generated as screen updates are processed.
     * The vector has one element per screen region.
     *
     * @return currentImageIDs
     */
    public synchronized Vector<String> getCurrentImageIDs() {
        // Returns the live vector, not a copy; later updates change what the caller sees.
        return currentImageIDs;
    }

    /**
     * Sets the connection the updates are sent over.
     */
    public void setConnection(ASConnection connection) {
        this.connection = connection;
    }

    /**
     * Lowers the outstanding byte count by the bandwidth cap on each run, never below zero.
     */
    private class BandwidthTimerTask extends java.util.TimerTask {
    	public BandwidthTimerTask() {
    	}
    	
        public void run() {
        	synchronized (UpdateProcessingQueue.this) {
        		if (totalOutstanding > 0) {
        			// Clamped right after, so the total never goes below zero.
        			totalOutstanding -= bandwidthCap;
        		}
        		if (totalOutstanding < 0) {
        			totalOutstanding = 0;
        		}
        	}
        }
    }
}
