/*
 * Reads and writes the address layout shared by the mapped-address attributes: one zero byte, a
 * family byte, a 16-bit port and a 4- or 16-byte IP. It also turns the stored bytes back into an
 * InetSocketAddress.
 */
package com.ibm.stun.attributes;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Abstract class for MAPPED-ADDRESS and XOR-MAPPED-ADDRESS attributes
 * 
 *
 */
public abstract class AddressAttribute
		extends StunAttribute
{

	protected byte[] _ip = null;
	protected int _port;

	protected AddressAttribute(
			AttributeType attributeType,
			byte[] ip,
			int port)
	{

		super(attributeType);

		if (ip != null)
		{
			_ip = ip;
		}

		_port = port;
	}

	protected AddressAttribute(
			AttributeType attributeType,
			InetSocketAddress address)
	{
		this(attributeType, address.getAddress().getAddress(), address.getPort());
	}
	
	/**
	 * Create from existing {@link ByteBuffer}
	 * 
	 * @param value
	 */
	protected AddressAttribute(AttributeType attributeType, ByteBuffer value)
	{

		super(attributeType);

		load(value);

	}

	public void load(ByteBuffer value)
	{

		value.get(); // Unused
		byte family = value.get();
		// Masking keeps the port unsigned, e.g. a stored short of -1 becomes 65535.
		_port = (value.getShort() & 0xFFFF);
		// Family 1 is IPv4, anything else is read as IPv6
		_ip = new byte[(family == 1) ? 4 : 16];
		value.get(_ip);

	}

	public void dump(ByteBuffer buffer)
	{

		dump(buffer, getType(), _ip, _port);
	}
	
	protected static void dump(ByteBuffer buffer, AttributeType type, byte[] ip, int port) {

		// The value length is 4 bytes of zero, family and port plus the address, so 8 for a 4-byte
		// IP and 20 for a 16-byte one.
		boolean ipv6 = ip.length == 16;

		StunAttribute.dump(
				buffer,
				type,
				(short) (ipv6
						? 20
						: 8));

		buffer.put((byte) 0);
		buffer.put((byte) (ipv6 ? 2 : 1));
		// Ports above 32767 become negative shorts but keep the same two bytes on the wire.
		buffer.putShort((short) port);
		buffer.put(ip);
	}
	
	public byte[] getIp()
	{
		byte ip [] = null;
		if(_ip != null){
			// A copy is returned so callers cannot change the stored address.
			ip = new byte[_ip.length];
			System.arraycopy(_ip, 0, ip, 0, _ip.length);
		}
		return ip;
	}
	
	public int getPort()
	{
		return _port;
	}

	public InetSocketAddress getAddress()
	{
		
		InetSocketAddress address = null;
		try
		{
			// getByAddress throws UnknownHostException for an IP of illegal length; in that case
			// the trace is printed and null is returned.
			address = new InetSocketAddress(InetAddress.getByAddress(_ip), _port);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		
		return address;
	}
	
	@Override
	public short getSize() {
		return (short) (_ip.length == 4 ? 8
				: 20);
	}
	
	@Override
	public String toString()
	{
		
		StringBuffer sb = new StringBuffer(super.toString());
		
		sb.append(getAddress().toString());
		
		return sb.toString();
	}

}
