package com.ibm.ws.sip.stack.dns;

import com.ibm.ws.sip.stack.buffers.ByteBufferPool;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.text.ParseException;

import javax.naming.CommunicationException;

/**
 * UDP transport to the DNS server. A single packet object is shared by send and receive.
 */
class DnsUdpSocket extends DnsSocket {

	/**
	 * DNS UDP request socket
	 */
	private final DatagramSocket m_socket;
	
	/**
	 * DNS UDP packet used for sending queries and receiving responses
	 */
	private final DatagramPacket m_packet;
	
	/**
	 * byte buffer used to copy the DNS query/response to/from the SIP byte buffers
	 */
	private byte[] m_byteBuffer;
	
	/**
	 * initial byte buffer size
	 */
	private static final int INITIAL_BUFFER_SIZE = 512;
	
	/**
	 * @param socketAddress
	 * @throws CommunicationException 
	 */
	DnsUdpSocket(InetSocketAddress socketAddress) throws CommunicationException {
		
		super(socketAddress);

		try 
		{
			m_socket = new DatagramSocket();
		} 
		catch (SocketException e) 
		{
			final CommunicationException commException = new CommunicationException("could not create local socket");
			commException.setRootCause(e);
			throw commException;
		}
		
		// allocate an initial byte buffer
		m_byteBuffer = new byte[INITIAL_BUFFER_SIZE];
		
		// The length starts at zero. Both send and receive set the length before the packet is
		// used.
		m_packet = new DatagramPacket(m_byteBuffer, 0); 
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.sip.stack.dns.DnsSocket#send(com.ibm.ws.sip.stack.buffers.SipByteBuffer)
	 */
	@Override
	void send(SipByteBuffer sipBuffer) throws IOException {

		final int length = sipBuffer.limit();
		
		// expand the byte buffer if too small
		while(m_byteBuffer.length < length)
		{
			m_byteBuffer = new byte[2 * m_byteBuffer.length]; 
		}
		
		// copy the sip buffer to the byte buffer
		sipBuffer.get(m_byteBuffer, 0, length);
		
		/* send the buffer */
		m_packet.setLength(length);
		// The destination is set on every send because receive overwrites the packet's address
		// with the sender's address.
		m_packet.setSocketAddress(getSocketAddress());
		m_socket.send(m_packet);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.sip.stack.dns.DnsSocket#receive()
	 */
	@Override
	SipByteBuffer receive() throws IOException, ParseException {
		
		// prepare DatagramPacket for receiving
		m_packet.setLength(m_byteBuffer.length);
		
		// receive from the UDP socket
		m_socket.receive(m_packet);
		
		// create DNS response SIP buffer and return
		final int length = m_packet.getLength();
		// An empty datagram is reported as an IOException instead of returning an empty response.
		if(length < 1)
		{
			throw new IOException("connection closed by DNS server");
		}
		// The data is copied out because the next receive reuses the same array.
		final SipByteBuffer dnsResponse = ByteBufferPool.instance().getSipBuffer(length);
		dnsResponse.append(m_byteBuffer, 0, length);
		dnsResponse.flip();
		
		return dnsResponse;
	}

}
