package com.ibm.ws.sip.stack.dns;

import com.ibm.ws.sip.stack.buffers.ByteBufferPool;
import com.ibm.ws.sip.stack.buffers.SipByteBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;

import javax.naming.CommunicationException;

/**
 * One connected TCP socket to the DNS server. Each message travels with a two-octet length prefix,
 * and one byte array is reused for every send and receive.
 */
class DnsTcpSocket extends DnsSocket {

	/**
	 * socket used to communicate with the DNS server
	 */
	private final Socket m_socket;
	
	/**
	 * output stream used to send the message to the DNS server
	 */
	private final OutputStream m_outputStream;
	
	/**
	 * input stream, used to receive the response from the DNS server
	 */
	private final InputStream m_inputStream;
	
	/**
	 * byte buffer used to copy the DNS query/response to/from the SIP byte buffers
	 */
	private byte[] m_byteBuffer;
	
	/**
	 * @throws CommunicationException 
	 * 
	 */
	DnsTcpSocket(InetSocketAddress socketAddress) throws CommunicationException {
		
		super(socketAddress);
		
		final InetAddress serverAddress = socketAddress.getAddress();
		final int port = socketAddress.getPort();
		
		int receiveBufferSize;
		try 
		{
			// The connection is opened here, so a server that cannot be reached fails construction
			// instead of the first send.
			m_socket = new Socket(serverAddress, port); 
			
			m_outputStream = m_socket.getOutputStream();
			m_inputStream = m_socket.getInputStream();
			
			// determine the acceptable buffer size
			receiveBufferSize = m_socket.getReceiveBufferSize();
			
		} 
		catch (IOException e) 
		{
			// The constructor declares only CommunicationException, so the IOException is wrapped
			// and kept as the root cause.
			final CommunicationException commException = new CommunicationException("could not create TCP socket");
			commException.setRootCause(e);
			throw commException;
		}
		
		// allocate an initial byte buffer
		m_byteBuffer = new byte[receiveBufferSize];
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.sip.stack.dns.DnsSocket#send(com.ibm.ws.sip.stack.buffers.SipByteBuffer)
	 */
	@Override
	void send(SipByteBuffer sipBuffer) throws IOException {
		
		// determine the message size
		final int size = sipBuffer.limit();
		// Two extra octets hold the length prefix, so the message is copied starting at index 2.
		final int pduSize = size +2;
		
		// expand the byte buffer if too small
		while(m_byteBuffer.length < pduSize)
		{
			m_byteBuffer = new byte[2 * m_byteBuffer.length]; 
		}
		
		// copy the sip buffer to the byte buffer
		sipBuffer.get(m_byteBuffer, 2, size);
		
		// Length prefix, high octet first. For example, size 300 gives the octets 0x01 and 0x2C.
		m_byteBuffer[0] = (byte)((size & 0xff00) >> 8);
		m_byteBuffer[1] = (byte)(size & 0x00ff);
		
		/* send the buffer, include the 2 byte header */
		m_outputStream.write(m_byteBuffer, 0, pduSize);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ws.sip.stack.dns.DnsSocket#receive()
	 */
	@Override
	SipByteBuffer receive() throws IOException, ParseException {
		
		// read the message length (first 2 octets)
		int nRead = m_inputStream.read();
		
		// if EOF is reached (-1), throw an exception
		if(nRead == -1)
		{
			throw new IOException("connection closed by DNS server");
		}
		// Two single reads build the 16-bit length, high octet first, giving a range of 0 to
		// 65535.
		int length = nRead << 8;
		

		nRead = m_inputStream.read();

		// if EOF is reached (-1), throw an exception
		if(nRead == -1)
		{
			throw new IOException("connection closed by DNS server");
		}
		length |= nRead;

		// expand the byte buffer if too small
		while(m_byteBuffer.length < length)
		{
			m_byteBuffer = new byte[2 * m_byteBuffer.length]; 
		}

		// read response from the DNS server into the byte buffer
		// in case of partial read, reading continues
		int off = 0;
		int len = length;
		// A read may return fewer octets than asked for, so reading repeats until the whole
		// message has arrived. End of stream partway through raises IOException.
		do 
		{
			nRead = m_inputStream.read(m_byteBuffer, off, len);
	
			// if EOF is reached, throw an exception
			if(nRead == -1)
			{
				throw new IOException("connection closed by DNS server");
			}
			off += nRead;
			len -= nRead;
			
		} while(len > 0);

		// copy from the byte buffer into a SIP buffer
		final SipByteBuffer dnsResponse = ByteBufferPool.instance().getSipBuffer(length);
		dnsResponse.append(m_byteBuffer, 0, length);
		dnsResponse.flip();
		
		return dnsResponse;
	}

}
