package com.ibm.designer.runtime.util.pool;

import com.ibm.commons.util.TDiag;
import com.ibm.designer.runtime.ResourceHandler;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;

/**
 * Pool of Domino sessions opened with fixed server and credentials.
 */
public class NotesPool extends Pool {

	//====================================
	// Default values
	//====================================

	public static final int MAX_CONNECTION_NUMBER = 20;
    /**
     * Default min pool size for Notes connection pool
     */
    public static final int MIN_POOLSIZE = 10;
    /**
     * Default max pool size for Notes connection pool
     */
    public static final int MAX_POOLSIZE = 10;

    /**
     * Default using timeout for Notes connection pool (in ms)
     */
    public static final int USE_TIMEOUT = 0;
    /**
     * Default idle timeout for Notes connection pool (in ms)
     */
    public static final int IDLE_TIMEOUT = 0;
    /**
     * Default max life time for Notes connection pool (in ms)
     */
    public static final int MAXLIVETIME =  0;
    /**
     * Default acquire timeout for Notes connection pool (in ms)
     */
    public static final int ACQUIRE_TIMEOUT =  10000;

    private String serverName;
	private String userName;
	private String password;

    //-----------------------------------------
    // Constructor
    //-----------------------------------------

	public NotesPool(String serverName, String userName, String password,
			int maxConnectionNumber,int minPoolSize, int maxPoolSize, long useTimeout, long idleTimeout,long maxLiveTime,long acquireTimeout) throws PoolException  {
		// Limit and timeout rules are enforced by Pool; a zero timeout is passed through
		// unchanged.
		super(minPoolSize, maxPoolSize, maxConnectionNumber, useTimeout, idleTimeout, maxLiveTime ,acquireTimeout);
		this.serverName = serverName;
		this.userName = userName;
		this.password = password;
	}

    //-----------------------------------------
    // Object overrides
    //-----------------------------------------

    /**
     * Overrides default toString()
     */
    public String toString() {
        return "Notes connection: "+serverName;
    }

    //-----------------------------------------
    // Abstract methods
    //-----------------------------------------

    /**
     * Create a Notes connection
     */
    protected PoolConnection createConnection(int generationid) throws PoolException {
        try {
        	// Each connection opens a new session, and a failure names the server and user in the
        	// exception.
        	return new NotesPoolConnection(this,generationid,NotesFactory.createSession(serverName, userName, password));
        } catch (NotesException nex) {
        	throw new PoolException(nex,ResourceHandler.getString("NotesPool.NotesConn.Exception"),serverName, userName);
        }
    }

    /**
     * Delete a Notes connection
     */
    protected void deleteConnection(PoolConnection conn) {
    	// recycle frees the session; failures are only logged so deletion never throws.
    	try {
			((NotesPoolConnection)conn).getSession().recycle();
		} catch (NotesException e) {
			TDiag.exception(e);
		}
    }
}
