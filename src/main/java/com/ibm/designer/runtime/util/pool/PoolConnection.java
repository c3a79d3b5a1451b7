package com.ibm.designer.runtime.util.pool;

// This is a wrapper for connections allocated by the database pool
public interface PoolConnection {
    /**
     * This is compared against the pool's current generation on release to decide whether the
     * connection is stale.
     */
    public int getGenerationId();
    
    public boolean isValidConnection();
    
    //Called externally to start the lease on the pooled connection
	public void lease();

	//Called when pooled connection is destroyed or returned to pool
	//Returns false when an over allocation occurs
	public boolean unlease();

	//Gets a flag indicating if this connection had been leased
	public boolean isLeased();

	//Gets the time when the connection was created
	public long getCreationTime();

	//Flag indicating if the maximum live time has been disabled
	public boolean isMaxLiveTimeDisabled();
    
    //Retrieves the last time this connection was used
	public long getLastUsedTimestamp();
    
	/**
	 * Returns text meant for tracing pool state.
	 */
	public String getDebugString();
}
