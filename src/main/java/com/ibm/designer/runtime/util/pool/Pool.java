package com.ibm.designer.runtime.util.pool;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.runtime.ResourceHandler;

import java.util.ArrayList;

// A general pool of shared connections.
abstract public class Pool {



    /**
     * Runs deleteConnection over a fixed list of connections. One failing delete is swallowed so
     * that the remaining connections are still deleted.
     */
    private class ConnectionKillerThread extends Thread {
	ArrayList<PoolConnection> freeConnections;

	ConnectionKillerThread(ArrayList<PoolConnection> freeConnections) {
	    super();
	    this.freeConnections = freeConnections;
	    // As a daemon it never keeps the JVM alive; the callers in this class invoke run()
	    // directly, so the deletion actually happens on the caller's thread.
	    setDaemon(true);
	}
	ConnectionKillerThread(PoolConnection conn) {
	    super();
	    this.freeConnections = new ArrayList<PoolConnection>();
	    freeConnections.add(conn);
	    setDaemon(true);
	}
	public void run() {
	    for (int i = 0; i < freeConnections.size(); i++) {
		try {
		    deleteConnection(freeConnections.get(i));
		} catch (Throwable t) {
		}
	    }
	}
    }
    
    /**
     * Limits are clamped in the constructor. A maxConnectionSize of 0 means no limit on used
     * connections, and a timeout of 0 disables that timeout.
     */
    private int minPoolSize;
    private int maxPoolSize;
    private int maxConnectionSize;
    private long useTimeout;
    private long idleTimeout;
    private long maxLiveTime;
    private long acquireTimeout;
    private int generationId;
    
    // A list of threads waiting for connections to be freed up
    private ArrayList<Thread> threadQueue = new ArrayList<Thread>();
    
    // A list of free connections
    private ArrayList<PoolConnection> freeConnections = new ArrayList<PoolConnection>();
    
    // A list of connections that are used
    private ArrayList<PoolConnection> usedConnections = new ArrayList<PoolConnection>();

    public static final boolean INFO_ENABLED = false; 
    public static final boolean DEBUG_ENABLED = false; 
    
    public Pool(int minSize, int maxSize, int connMax, long useTimeout, long idleTimeout, long maxLiveTime, long acquireTimeout) {  
        this.minPoolSize = Math.max(0,minSize);
        // maxPoolSize is raised to at least minPoolSize. For example, min 5 and max 2 give a max
        // of 5.
        this.maxPoolSize = Math.max(minPoolSize,maxSize);
        this.maxConnectionSize = Math.max(0,connMax);
        this.useTimeout = Math.max(0,useTimeout);
        this.idleTimeout = Math.max(0,idleTimeout);
        this.maxLiveTime = Math.max(0,maxLiveTime);
        this.acquireTimeout = Math.max(0,acquireTimeout);
        this.generationId = 0;
    }
    
    public final boolean isReapConnections()
    {
    	// Reaping is only worth scheduling when at least one of the three time limits is active.
    	return (this.maxLiveTime > 0 || this.useTimeout > 0 || this.idleTimeout > 0);
    }
    
    public final synchronized void reapConnections()
    {
    	long t = System.currentTimeMillis();
    	// Reap based on max live time if there is one
        if (maxLiveTime > 0) {
		    // The loop walks backwards so that removing the current element does not shift entries
		    // that are still to be visited.
		    for (int i = freeConnections.size() - 1; i >= 0; i--) {
		    	PoolConnection conn =  freeConnections.get(i);
		    	if( !conn.isMaxLiveTimeDisabled()) {
			        long creationTime = conn.getCreationTime();
			        // With maxLiveTime 60000 and creation at 1000, the connection expires once the
			        // clock passes 61000.
			        if ((creationTime + maxLiveTime) < t) {
						deleteConnection(conn);
						freeConnections.remove(conn);	
			        }
		    	}
		    }
        }
        
        // Reap based on free timeout if there is one
        if (idleTimeout > 0) {
		    for (int i = freeConnections.size() - 1; i >= 0; i--) {
		    	// Never go less than the min size
		    	if( freeConnections.size() <= minPoolSize ) {
		    		break;
		    	}
		    	PoolConnection conn =  freeConnections.get(i);
		        long lastTimeUsed = conn.getLastUsedTimestamp();
		        if ((lastTimeUsed + idleTimeout) < t) {
					deleteConnection(conn);
					freeConnections.remove(conn);	
		        }		    	
		    }
        }
        
        // Reap based on the use timeout if there is one
        if (useTimeout > 0) {
		    // Used connections whose last use is older than useTimeout are deleted even though a
		    // caller still holds them.
		    for (int i = usedConnections.size() - 1; i >= 0; i--) {
		    	PoolConnection conn =  usedConnections.get(i);
		        long lastTimeUsed = conn.getLastUsedTimestamp();
		        if ((lastTimeUsed + useTimeout) < t) {
					deleteConnection(conn);
					usedConnections.remove(conn);	
		        }		    	
		    }
		    // Waiting threads may now create a replacement
		    if (threadQueue.size() > 0) {
		       notifyAll();
		    }
        }
    }
    
    protected void finalize() throws Throwable {
        // This is a last-chance cleanup when the pool is garbage collected; it deletes every
        // connection, both used and free.
        recycle();
        super.finalize();
    }
    
    public int getGenerationId() {
    	return this.generationId;
    }

    // Delete any connections we might have
    public final synchronized void recycle() {
	// Deletes leased connections too. Their holders keep references to connections that are no
	// longer in any list.
	for (int i = 0; i < usedConnections.size(); i++) {
	    deleteConnection(usedConnections.get(i));
	}
	usedConnections.clear();
	for (int i = 0; i < freeConnections.size(); i++) {
	    deleteConnection(freeConnections.get(i));
	}
	freeConnections.clear();
    }
    
    // Resets this pool connection.
    // The free connections are destroyed now; used connections are destroyed when they are released
    // if a generation id is specified, reset will do nothing if the pool has already been updated 
    public final synchronized void reset(int generation) {
    	// A negative generation forces the reset. Otherwise the reset only applies if nobody has
    	// reset since the caller read the id, so concurrent resets bump the id just once.
    	if( generation < 0 || generation == this.generationId )
    	{	
			if (freeConnections.size() > 0) {
			    // Create a thread to destroy them
			    Thread t = new ConnectionKillerThread(freeConnections);
			    // The list is swapped for a new one before the deletions, so the old list is owned
			    // solely by the killer.
			    freeConnections = new ArrayList<PoolConnection>();
			    
			    // Block while we're waiting
			    t.run();
			} else {
			    freeConnections.clear();
			}
			// Connections still leased now carry an old id and will be destroyed when they are
			// released.
			this.generationId++;
    	}
    }
    
    
    // Resets this pool connection, no generation id
    public final synchronized void reset() {
    	this.reset(-1);
    }
    
    // Obtain the next connection from the pool.  Creates a new one if necessary
    // and blocks if needed
    public final synchronized PoolConnection obtainConnection() throws PoolException {
	PoolConnection conn;
	
	Thread currentThread = Thread.currentThread();
	// Callers only take the fast path when nobody is queued; otherwise they queue behind earlier
	// waiters to keep FIFO order.
	if (threadQueue.size() == 0) {
	    while (freeConnections.size() > 0) {
		// The list is used as a stack: the most recently released connection is reused first.
		conn = freeConnections.get(freeConnections.size() - 1);
		freeConnections.remove(freeConnections.size() - 1);
	        // In case our connection is too old, get rid of it
	        if (maxLiveTime <= 0 || ((conn.getCreationTime()+maxLiveTime) >= System.currentTimeMillis())) {
	    		usedConnections.add(conn);
		    	conn.lease();
			    return conn;
	        } else {
			deleteConnection(conn);	
	    	}
	    }

	    // A new connection is created only while used connections are below the cap, or when there
	    // is no cap at all (0).
	    if (maxConnectionSize == 0 || (usedConnections.size() < maxConnectionSize)) {
	        conn = createConnection(this.generationId);
		    usedConnections.add(conn);
		    conn.lease();
		    return conn;
	    }
	}
	
	// Wait in the queue until a connection is freed up
	threadQueue.add(currentThread);
	// An expireTime of 0 means the caller waits without limit.
	long expireTime = 0;
	if (acquireTimeout > 0) {
	    expireTime = System.currentTimeMillis()+acquireTimeout;
	}
	do {
	    try {
		if( expireTime > 0 ) {
		    long waitTime = expireTime-System.currentTimeMillis();
		    if( waitTime <= 0 ) {
			threadQueue.remove(currentThread);
			// The thread removes itself from the queue before throwing, so the waiters behind it
			// can still reach the head.
			throw new PoolException(null, ResourceHandler.getString("Pool.TimeExpired.Exception"), StringUtil.toString(acquireTimeout)); //$NON-NLS-1$
		    }
		    wait(waitTime);
		} else {
		    wait();
		}
	    } catch(InterruptedException ie) {
	    }
	} while(threadQueue.get(0)!=currentThread || (freeConnections.size() <= 0 && maxConnectionSize != 0 && usedConnections.size() >= maxConnectionSize));
	
	// Pull our connection out
	threadQueue.remove(0);
	// The loop ensured either a free connection or room for a new one; a free connection is taken
	// from the end of the list.
	if (freeConnections.size() <= 0) {
	    conn = createConnection(this.generationId);
	} else {
	    conn = freeConnections.get(freeConnections.size() - 1);
	    freeConnections.remove(freeConnections.size() - 1);
	}
	usedConnections.add(conn);
	conn.lease();
	return conn;
    }
    
    
    // Release a pool connection
    public final void releaseConnection(PoolConnection connection) {
    	this.releaseConnection(connection, false);
    }

    // Release a pool connection
    // If force destroy is true will destroy connection instead of return to pool
    public final synchronized void releaseConnection(PoolConnection connection, boolean forceDestroy) {
		// Ignore connections that are not currently leased
		if (!connection.isLeased()) {
		    // Releasing a connection that is not leased is a no-op, so a double release does not
		    // add duplicates to the free list.
		    return;
		}
		
		// Find the connection and remove it; one the pool has already deleted is not returned
		if (!usedConnections.remove(connection)) {
		    return;
		}
		if( !connection.unlease() ) {
			// The connection has been released more time that it has been leased, destroy it
			forceDestroy=true;
		}
		
    	// If the maximum live time has been reached, destroy
	    long t = System.currentTimeMillis();
        long creationTime = connection.getCreationTime();
        if ((maxLiveTime > 0) && ((creationTime + maxLiveTime) < t)) {
        	// An expired connection is deleted before the checks below.
        	deleteConnection(connection);
        	if (threadQueue.size() > 0) {
        	    notifyAll();
        	}
        	return;
        }
		
		// If there is an invalid connection or the pool is not on the current revision do not return to pool
	    if( forceDestroy || connection.getGenerationId() != this.generationId || freeConnections.size() >= maxPoolSize) {
	    	// Pool is larger used than the specified max size, destroy
	    	
	    	// If not the right revision then this is clean up on revision change, put it in a kill thread
	    	if( connection.getGenerationId() != this.generationId ) {
			    Thread t2 = new ConnectionKillerThread(connection);
			    // Again this runs synchronously on the caller's thread while the pool lock is
			    // held.
			    t2.run();
			    // Connection is now DEAD!
	    	}
	    	else {
				deleteConnection(connection);
	    	}
	    } else {
			freeConnections.add(connection);
	    }
	    
	    // Finally wake up other threads
	    if (threadQueue.size() > 0) {
	       notifyAll();
    	}
    }
    
    private String getDebugString() {
    	return StringUtil.format("used={0}, available in pool={1}, total allocated={2}, waiting threads={3}", StringUtil.toString(usedConnections.size()), StringUtil.toString(freeConnections.size()), StringUtil.toString(freeConnections.size()+usedConnections.size()), StringUtil.toString(threadQueue.size())); //$NON-NLS-1$
    }
    
    private long lastDebug;
    
    private void traceConnections() {
    }

    // Create a new connection to the database
    protected abstract PoolConnection createConnection( int generationId ) throws PoolException;
    
    // Delete an existing connection
    protected abstract void deleteConnection(PoolConnection conn);
}
