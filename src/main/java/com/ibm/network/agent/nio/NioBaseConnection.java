/*
 * Turns a selector's ready-ops mask into calls of overridable hooks, which are all empty by
 * default.
 */
package com.ibm.network.agent.nio;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public abstract class NioBaseConnection {

    /**
     * Runs the hooks for each set bit in the order read, write, accept, connect. An exception from
     * one hook skips the rest for that event.
     */
    public void executeNetworkEvent(int ops) throws IOException {
        if ((ops & SelectionKey.OP_READ) != 0) {
            onRead();
        }
        if ((ops & SelectionKey.OP_WRITE) != 0) {
            onWrite();
        }
        if ((ops & SelectionKey.OP_ACCEPT) != 0) {
            onAccept();
        }
        if ((ops & SelectionKey.OP_CONNECT) != 0) {
            onConnect();
        }

    }

    protected void onAccept() throws IOException {

    }

    protected void onRead() throws IOException {    	
    	
    }

    protected void onWrite() throws IOException {

    }

    protected void onConnect() throws IOException {

    }
}
