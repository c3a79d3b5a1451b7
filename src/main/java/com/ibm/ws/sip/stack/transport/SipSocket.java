package com.ibm.ws.sip.stack.transport;

import com.ibm.ws.sip.stack.buffers.SipByteBuffer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Abstraction of a socket (UDP or TCP) that can be used to send messages.
 */
public interface SipSocket
{
    /**
     * Return the server socket that created this socket, if available.
     * 
     * @return SipServerSocket
     */
    SipServerSocket getServerSocket();
    
    /** Sends a message on this socket.
     * @throws IOException 
     * @param ctx the outbound context of the message
     */
    void send( OutboundContext ctx ) throws IOException;

    /**
     * Called when an inbound message in the provided buffer was received on
     * this socket.
     * 
     * @param buffer
     *            The buffer containing the received message. This object takes
     *            ownership for cleaning up the buffer.
     */
    void onReceived( SipByteBuffer buffer );

    /**
     * Called as a callback when the outbound context was sent on this socket.
     * 
     * @param ctx
     *            The outbound context.
     */
    void onSent( OutboundContext ctx );

    /** Closes the socket.
     */
    void close();

    /**
     * Get the local address to which this socket is bound.
     * 
     * @return InetAddress
     */
    InetAddress getLocalAddress();

    /**
     * Get the remote address to which this socket is bound.
     * 
     * @return InetAddress
     */
    InetAddress getRemoteAddress();

    /**
     * Get the local address to which this socket is bound in packed
     * representation.
     * 
     * @return byte[]
     */
    byte[] getLocalAddressBytes();

    /**
     * Get the remote address to which this socket is bound in packed
     * representation.
     * 
     * @return byte[]
     */
    byte[] getRemoteAddressBytes();

    /**
     * Get the remote socket. This can be null.
     * 
     * @return InetSocketAddress
     */
    InetSocketAddress getRemoteSocketAddress();

    /**
     * Get the local port to which this socket binds.
     * 
     * @return int
     */
    int getLocalPort();

    /**
     * Get the remote port to which this socket connects.
     * 
     * @return int
     */
    int getRemotePort();
    
    /**
     * Return whether this is a stream socket or datagram socket.
     * 
     * @return true if stream socket and false otherwise
     */
    boolean isStreamSocket();
    
    /**
     * Get the affinity for working on this socket. 
     * 
     * @return the socket affinity
     */
    int getSocketAffinity();
}
