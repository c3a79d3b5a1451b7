/*
 * Marks a stream socket as TCP without adding behaviour; the constructor passes every argument
 * unchanged to NioStreamSocket, with the listener narrowed to TcpServerSocket.
 */
package com.ibm.ws.sip.stack.network.nio;

import com.ibm.ws.javax.sip.SipProviderImpl;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

class TcpSocket extends NioStreamSocket {
    TcpSocket(SipProviderImpl sipProvider, boolean outbound, TcpServerSocket listenerSocket, SocketChannel channel, Socket baseSocket, InetSocketAddress remote) {
        super(sipProvider, outbound, listenerSocket, channel, baseSocket, remote);
    }
}
