package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

public class XorAddressAttribute extends AddressAttribute {

	/*
	 The XOR-MAPPED-ADDRESS, XOR-PEER-ADDRESS and XOR-RELAY-ADDRESS attributes
	 are encoded using xor with a magic cookie fragment and (for IPV6) the STUN ID.
	 typedef struct _Xor_Mapped_Address {
	         int8  shUnused __attribute__ ((packed)); // Unused and always set to 0
	         int8  shAddrFamily __attribute__ ((packed)); // The address family (juct as in mapped address)
	         int16 shXorPort __attribute__ ((packed)); // The XORed port of the address
	         int32 ulAddress __attribute__ ((packed)); // The XORed address
	 } Xor_Mapped_Address;
	 
	 The XOR-MAPPED-ADDRESS style works the same way as the MAPPED-ADDRESS. However,
	 the "shXorPort" field is computed by xoring the port with the first 2 bytes of the
	 magic cookie (which is 0x2112). The address is computed by xoring the first four
	 bytes with the magic cookie (0x2112A442) and any further bytes with the transaction id.
	 The XOR address is computed using bytes from left to right.
	 */
	
	protected XorAddressAttribute(AttributeType type, byte[] ip, int port) {
		super(type, ip, port);
	}
	
	protected XorAddressAttribute(AttributeType type, ByteBuffer buffer, byte[] transactionId) {
		super(type, buffer);
		
		/* 
		 * To decode the XOR MAPPED Address, XOR it with the magic cookie and,
		 * for IPV6, with the stun transaction id.
		 * 
		 * Here we are doing the reverse of the encode. See dump()
		 */
		
		_port ^= 0x2112;
		
		// Only the first four bytes use the magic cookie, so an IPv4 address never touches the
		// transaction id.
		_ip[0] ^= 0x21;
		_ip[1] ^= 0x12;
		_ip[2] ^= 0xa4;
		_ip[3] ^= 0x42;
		
		/* If we're looking at an XOR IPV6 Address, use the stun transction id for the obfuscation bytes */
		if (_ip.length > 4) {
			// there is more in the stun id that we xor with
			for (int i = 4; i < _ip.length; i++) {
				// IPv6 bytes 4..15 use transaction id bytes 0..11, so the id must hold at least
				// ip.length - 4 bytes.
				_ip[i] ^= transactionId[i-4];
			}
		}
	}

	public void dump(ByteBuffer buffer, byte[] transactionId) {
		/*
		 To convert our converted address back to a normal address,
		 we need to re-xor with the same mask as we used in the
		 constructor
		 */
		dump(buffer, getType(), transactionId, this._ip, this._port);
	}
	
	/**
	 * The attribute's own fields stay unmasked; masking is done on a fresh copy each time, so dump
	 * can be called repeatedly.
	 */
	protected static void dump(ByteBuffer buffer, AttributeType type, byte[] transactionId, byte[] ip, int port) {
		int xorPort;
		// Only the low 16 bits carry the cookie's high half, e.g. port 0x3039 becomes 0x1B2B.
		xorPort = port ^ 0x2112;
		
		byte[] xorIp = new byte[ip.length];
		// The byte casts drop the sign extension that xor on bytes produces.
		xorIp[0] = (byte)(ip[0] ^ 0x21);
		xorIp[1] = (byte)(ip[1] ^ 0x12);
		xorIp[2] = (byte)(ip[2] ^ 0xa4);
		xorIp[3] = (byte)(ip[3] ^ 0x42);
			
		/* If we're looking at an XOR IPV6 Address, use the stun transction id for the obfuscation bytes */
		if (ip.length > 4) {
			// xor with stun id for the rest of the bytes for IPV6
			for (int i = 4; i < ip.length; i++) {
				xorIp[i] = (byte) (ip[i] ^ transactionId[i-4]);
			}
		}
		AddressAttribute.dump(buffer, type, xorIp, xorPort);
	}
}
