package com.ibm.ws.sip.stack.transport;

import com.ibm.ws.sip.stack.buffers.SipByteBuffer;

import java.io.IOException;

/**
 * Abstraction of a stream based socket (TLS/TCP)
 */
public interface StreamSocket extends SipSocket, SocketKey
{
    /**
     * Return the server socket that created this socket, if available.
     * 
     * @return StreamServerSocket
     */
    StreamServerSocket getServerSocket();
    
    /**
     * Called when the socket is accepted.
     */
    void onAccepted();

    /**
     * Called when a connection is complete.
     * 
     * @param e The exception if a connection error occurred
     */
    void onConnectComplete(IOException e);

    /**
     * Called when the socket is closed.
     * 
     * @param error
     *            True if this is because a connection error occurred and false
     *            if this occurred due to normal operation
     * 
     * @param e
     *            The exception when an error occurred. Null otherwise.
     */
    void onClosed(boolean error, IOException e);
    
    /** 
     * Called when data is received from the connection in the given buffer.
     * 
     * @param optimizedBuffer The received data.
     *
     * @return boolean True if there was remaining data.
     */
    boolean onByteStream(SipByteBuffer optimizedBuffer);
    
    /**
     * @return the number of bytes remaining in the staging buffer, but not yet
     * processed.
     */
    int remaining();
    
    /**
     * reuse this stream socket when it's an outbound connection
     */
    void reuse();
    
    /**
     * 
     * @return whether this socket is reused outbound or not
     */
    boolean isReused();
    
    /**
     * Return whether this socket is a client or server socket.
     * @return true if this is a client and false if it is a server connection
     */
    boolean isClient();
    
    /**
     * Return whether the socket is connected or not
     * 
     * @return true if the socket is connected or false otherwise.
     */
    boolean isConnected();
}
