package com.ibm.collaboration.realtime.appshare.host;

/**
 * Receives updates from Update.deliver(), one method per update type.
 */
public interface UpdateListener {

    /**
     * Called when a screen update is available.
     */
    public void screenUpdateOccurred( Update u );

    /**
     * Called when a mouse pointer update is available.
     */
    public void mouseUpdateOccurred( Update u );

    /**
     * Called when a toolbar update is available.
     */
    public void toolbarUpdateOccurred( Update u );

    /**
     * Called when a transaction commit is available.
     */
    public void transactionCommitOccurred( Update u );

    /**
     * Called when an update for the shared window is available.
     */
    public void windowUpdateOccurred( Update u );

}
