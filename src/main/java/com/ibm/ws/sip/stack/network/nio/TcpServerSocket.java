/*
 * Creates TCP sockets for a stream server socket: outbound ones open a fresh non-blocking channel
 * and connect, and inbound ones wrap a channel that has already been accepted.
 */
package com.ibm.ws.sip.stack.network.nio;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.transport.SipSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

class TcpServerSocket extends NioStreamServerSocket {

    TcpServerSocket(ListeningPointImpl listeningPoint, SipProviderImpl sipProvider) throws IOException {
        super(listeningPoint, sipProvider);
    }

    /**
     * Builds an outbound TcpSocket (outbound flag true) tied to this server socket on a new
     * non-blocking channel, and calls connect before returning it.
     */
    protected SipSocket instantiateSocket(InetSocketAddress remote) throws IOException {
        SocketChannel channel = SocketChannel.open();
        channel.configureBlocking(false);
        
        Socket baseSocket = channel.socket();
        TcpSocket socket = new TcpSocket(getProvider(), true, this, channel, baseSocket, remote);
        socket.connect(remote);
        return socket;
    }

    /**
     * Wraps the accepted channel with the outbound flag false and lets the socket run its accept
     * handling before it is returned.
     */
    protected NioStreamSocket onAccepted(Socket baseSocket, SocketChannel channel, InetSocketAddress remote) {
        TcpSocket socket = new TcpSocket(getProvider(), false, this, channel, baseSocket, remote);
        socket.onAccepted();
        return socket;
    }
}
