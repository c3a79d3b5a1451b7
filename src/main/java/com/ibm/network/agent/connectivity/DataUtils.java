/*
 * Builds debug strings for buffers and packets: the object's toString and hashCode, then the
 * payload bytes as a decimal array or as uppercase hex.
 */
package com.ibm.network.agent.connectivity;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class DataUtils {

	/**
	 * Copies from backing-array index 0 up to limit, so position is ignored. The buffer must be
	 * array-backed.
	 */
	public static String connectionBufferToString (ClientConnection conn, ByteBuffer data) {
		String ret = "Connection: " + conn.hashCode() + " Buffer: " + data.toString() + " Code: " + data.hashCode() + " ";
		byte[] bytes = new byte[data.limit()];
		System.arraycopy(data.array(), 0, bytes, 0, data.limit());
		
		ret = ret +  Arrays.toString(bytes);
		return ret;
	}

	public static String byteBufferToString (ByteBuffer buff, int bytes2Print) {
		// Starts at the buffer's current position.
		return byteBufferToString (buff, buff.position(), bytes2Print);
	}
	
	public static String byteBufferToString (ByteBuffer buff) {
		return byteBufferToString (buff, 0, 200);
	}

	public static String byteBufferToString (ByteBuffer buff, int offset, int bytes2Print) {
		if (offset > buff.limit() || offset < 0) {
			return "bad offset:" + offset;
		}
		// Clamps the count to what lies before limit: offset 10, bytes2Print 200 and limit 50 give
		// 40 bytes. An offset equal to limit gives zero bytes and prints "[]".
		int maxlen = offset+bytes2Print < buff.limit() ? bytes2Print : buff.limit()-offset;
		String ret = buff.toString() + " Code: " + buff.hashCode() + " ";
		byte[] bytes = new byte[maxlen];
		System.arraycopy(buff.array(), offset, bytes, 0, maxlen);

		if (bytes != null) {

			StringBuilder sb = new StringBuilder(2+bytes.length * 2);
			sb.append('[');
			niceHex(bytes, sb);
			sb.append(']');
			ret = ret +  sb.toString();
		}
		
		return ret;
	}

	/**
	 * Writes two hex digits per byte, high nibble first. Masking before the shift keeps negative
	 * bytes in range, so byte -1 becomes "FF".
	 */
	public static void niceHex(byte[] b, StringBuilder output) {
		for (int i = 0; i < b.length; ++i) {
			output.append(hexChars[(b[i] & 0xF0) >>> 4]);
			output.append(hexChars[b[i] & 0x0F]);
		}
	}

	
	static char[] hexChars = new char[] {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F',
	};
	
	public static String packetToString (DatagramPacket packet) {
		String ret = packet.toString() + " Code: " + packet.hashCode() + " ";
		byte[] bytes = new byte[packet.getLength()];
		// Copies only the packet's valid region, getLength bytes starting at getOffset.
		System.arraycopy(packet.getData(), packet.getOffset(), bytes, 0, packet.getLength());
		
		
		ret = ret +  Arrays.toString(bytes);
		return ret;
	}
}
