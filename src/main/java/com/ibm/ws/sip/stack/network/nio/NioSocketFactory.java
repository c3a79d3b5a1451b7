/*
 * A singleton that chooses the NIO server socket class from the listening point's transport name.
 * Only exact "UDP", "TCP" or "TLS" are accepted; any other name throws IOException.
 */
package com.ibm.ws.sip.stack.network.nio;

import com.ibm.ws.javax.sip.ListeningPointImpl;
import com.ibm.ws.javax.sip.SipProviderImpl;
import com.ibm.ws.sip.stack.transport.SipServerSocket;
import com.ibm.ws.sip.stack.transport.SocketFactory;

import java.io.IOException;

/**
 * Creates NIO sockets.
 */
public class NioSocketFactory extends SocketFactory
{
	/**
	 * Singleton instance.
	 */
	private static final NioSocketFactory s_instance = new NioSocketFactory();
	
	/**
	 * Singleton access method.
	 */
	public static NioSocketFactory instance()
	{
		// The single instance is created when the class loads, and the private constructor blocks
		// any other.
		return s_instance;
	}
	
	/**
	 * Private default constructor that prevents manual instantiation.
	 */
	private NioSocketFactory()
	{
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public SipServerSocket createServerSocket(ListeningPointImpl listeningPoint,
											  SipProviderImpl sipProvider)
	throws IOException
	{
		final String transport = listeningPoint.getTransport();
		SipServerSocket serverSocket;
		
		// equals is called on the literal and matches case-sensitively, so "udp" or a null
		// transport falls through to the IOException.
		if ("UDP".equals(transport))
		{
			serverSocket = new UdpServerSocket(listeningPoint,sipProvider);
		}
		else if ("TCP".equals(transport))
		{
			serverSocket = new TcpServerSocket(listeningPoint,sipProvider);
		}
		else if ("TLS".equals(transport))
		{
			serverSocket = new TlsServerSocket(listeningPoint,sipProvider);
		}
		else
		{
			throw new IOException("cannot create server socket for transport [" + transport + ']');
		}
		
		return serverSocket;
	}

}
