package com.ibm.designer.runtime.util.pool;

import com.ibm.commons.util.StringUtil;

/**
 * Base pool connection; leased state is tracked only by whether connectionName is non-null.
 */
public abstract class AbstractPoolConnection implements PoolConnection {

    private static int uniqueIdGenerator = 0;
    
    private Pool pool;
    private long lastused;
    private long creationTime;
    
    private int generationId;
    private int uniqueId;
    private String connectionName;
    private boolean maxLiveTimeDisabled;

    //-----------------------------------------
    // Constructor
    //-----------------------------------------
    
    protected AbstractPoolConnection(Pool pool, int generationid) {
        this.pool = pool;
        this.lastused = 0;
        this.creationTime = System.currentTimeMillis();
        this.generationId = generationid;
        // The static counter is not synchronized, so ids are unique only when connections are
        // created on one thread at a time.
        this.uniqueId = uniqueIdGenerator++;
    }

    //-----------------------------------------
    // PoolConnection methods
    //-----------------------------------------
    
    public Pool getPool() {
        return pool;
    }
    
    /**
     * get the generation id for this pool connection
     */
    public int getGenerationId() {
        return generationId;
    }
    
    /**
     * get the unique id for this pool connection
     */
    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * Mark the connection as leased.
     */
    public void lease() {
        lastused = System.currentTimeMillis();
        // A thread with an empty name still counts as leased; only null means unleased.
        connectionName = Thread.currentThread().getName(); // by default, the same name
    }

    /**
     * Mark the connection as unleased
     */
    public boolean unlease() {
        // Clearing the name is what marks the connection as free.
        connectionName = null;
        return true;
    }
    
    /**
     * Indicates if the pool connection is leased
     */
    public boolean isLeased() {
        if (connectionName!=null) {
            return true;
        }
        return false;
    }
    
    public boolean isMaxLiveTimeDisabled() {
        return maxLiveTimeDisabled;
    }
    public void setMaxLiveTimeDisabled(boolean maxLiveTimeDisabled) {
        this.maxLiveTimeDisabled = maxLiveTimeDisabled;
    }
    
    /**
     * Get the creation time of the object (in ms)
     */
    public long getCreationTime() {
        return this.creationTime;
    }
    
    /* get the last used time */
    public long getLastUsedTimestamp() {
        return lastused;
    }
    
    /**
     * Get the connection name
     */
    public String getConnectionName() {
        return connectionName;
    }
    /**
     * Sets the connection name
     */
    public void setConnectionName(String name) {
        // Setting null here also marks the connection as unleased.
        this.connectionName = name;
    }


    /**
     * Get a debug string to identify connection
     */
    public String getDebugString() {
        // A null or empty name leaves out the name part of the message.
        if (StringUtil.isEmpty(connectionName)) {
            return StringUtil.format("{0} connection",new Object[]{getConnectionType()});
        } else {
            return StringUtil.format("{0} connection: {1}",new Object[]{getConnectionType(),connectionName});
        }
    }

    //-----------------------------------------
    // Internal methods
    //-----------------------------------------

    protected abstract String getConnectionType();

}
