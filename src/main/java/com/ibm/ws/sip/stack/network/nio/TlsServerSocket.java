/*
 * Creates TLS stream sockets in the same way the TCP server socket creates TCP ones: outbound
 * sockets on new channels that connect, and inbound sockets from accepted channels. On
 * construction it also fetches the TLS context built from the provider's configuration.
 */
package com.ibm.ws.sip.stack.network.nio;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.network.SipSecurity;
import com.ibm.ws.sip.stack.transport.SipSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

class TlsServerSocket extends NioStreamServerSocket {
    
    TlsServerSocket(ListeningPointImpl listeningPoint, SipProviderImpl sipProvider) throws IOException {
        super(listeningPoint, sipProvider);
        // Called after the base constructor; the returned context is not stored in this class.
        SipSecurity.getTlsContext(sipProvider.getConfig());
    }

    /**
     * Same steps as the TCP version, except that the socket built is a TlsSocket with the outbound
     * flag true.
     */
    protected SipSocket instantiateSocket(InetSocketAddress remote) throws IOException {
        SocketChannel channel = SocketChannel.open();
        channel.configureBlocking(false);
        
        Socket baseSocket = channel.socket();
        TlsSocket socket = new TlsSocket(getProvider(), true, this, channel, baseSocket, remote);
        socket.connect(remote);
        return socket;
    }

    /**
     * Inbound counterpart: wraps the accepted channel with the outbound flag false and runs the
     * socket's accept handling.
     */
    protected NioStreamSocket onAccepted(Socket baseSocket, SocketChannel channel, InetSocketAddress remote) {
        TlsSocket socket = new TlsSocket(getProvider(), false, this, channel, baseSocket, remote);
        socket.onAccepted();
        return socket;
    }
}
