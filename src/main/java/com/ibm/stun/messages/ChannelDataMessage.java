/*
 * Parses and builds TURN ChannelData frames: a 16-bit channel number, a 16-bit payload length,
 * then the payload. The constructor consumes one frame from the buffer's current position,
 * including any padding up to a 4-byte boundary, and keeps the connection it came from.
 * generateChannelData does the reverse for an outgoing payload.
 */
package com.ibm.stun.messages;

import com.ibm.network.agent.connectivity.ClientConnection;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 *  The Channel Data message contains the following fields:

   Channel Number:  16 bits

   The channel number identifying the client to which this data
   belongs.

   Length:  16 bits

   The Length field specifies the length in bytes of the Application
   Data field.

   Application Data:  variable length

   The data is padded to a multiple of 4 bytes (32bits) in order to
   preserve alignment.


 */
public class ChannelDataMessage {

	private int _channelNumber;
	private byte[] _data;
	private ClientConnection _connection;

	public ChannelDataMessage(ClientConnection connection, ByteBuffer data) {
		_connection = connection;
		// Get the channelNumber from the data
		_channelNumber = data.getShort();
		// Get the length of the data
		int len = data.getShort() & 0xFFFF;
		// Rejects a frame whose stated length exceeds the bytes left. The channel number and
		// length have already been consumed at that point.
		if (len > data.remaining()) {
			throw new BufferUnderflowException();
		}
		// Get the data
		_data = new byte[len];
		data.get(_data);
		// skip all padding bytes( Padding must be 4 bytes)
		int padding = 4 - (len % 4);
		// Padding is skipped only when it is all present; a frame that ends right after its
		// payload is still accepted.
		if ((padding < 4) && (data.remaining() >= padding)) {
			data.position(data.position() + padding);
		}
	}

	public int getChannelNumber() {
		return _channelNumber;
	}

	public byte[] getData() {
		return _data;
	}

	public ClientConnection getConnection() {
		return _connection;
	}



	public String toString() {
		return "ChannelData: Channel: " + _channelNumber + " Data: "
				+ Arrays.toString(_data);
	}
	
	/**
	 * Consumes the source buffer and writes no padding bytes, so the result is exactly 4 plus the
	 * payload size. The length field keeps only the low 16 bits of the remaining count.
	 */
	public static ByteBuffer generateChannelData(ByteBuffer data,
			int channelNumber) {
		int size = 4 + (data.remaining());
		ByteBuffer channelData = ByteBuffer.allocate(size);
		channelData.putShort((short)channelNumber);
		channelData.putShort((short) data.remaining());
		channelData.put(data);
		channelData.flip();
		return channelData;
	}
	
}
