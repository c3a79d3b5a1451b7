package com.ibm.ws.sip.stack.transport;

/**
 * Abstraction for stream based server socket.
 *
 */
public interface StreamServerSocket extends SipServerSocket
{
    /**
     * Add a socket to the list of socket of this server socket.
     * 
     * @param socket
     *            The socket to add
     * @return The socket previously within the map having this key, or null if
     *         there was not.
     */
    StreamSocket addSocket(StreamSocket socket);
    
    /**
     * Remove the socket from the list of sockets.
     * 
     * @param socket
     *            The socket to remove
     * @return true if the socket was removed and false otherwise.
     */
    boolean removeSocket(StreamSocket socket);

    /**
     * Get the socket with the given host and port.
     * 
     * @param host
     * @param port
     * @return the matching socket
     */
    StreamSocket getSocket(byte[] host, int port);
}
