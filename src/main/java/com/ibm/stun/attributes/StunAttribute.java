/*
 * Base of all STUN attributes. createAttribute reads one type-length header from a message buffer
 * and dispatches on the type to the matching subclass, which consumes the value. dump writes a
 * header and keeps the enclosing message's length field current. Subclasses supply getSize, the
 * unpadded value length, which drives both the written length and getDumppedSize. Unknown or
 * malformed attributes yield null, and the buffer is moved past them only when the type is unknown
 * or an error code is too short.
 */
package com.ibm.stun.attributes;

import com.ibm.network.agent.connectivity.DataUtils;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a STUN attribute, this abstract class provides the source for all
 * other attributes
 * 
 */
public abstract class StunAttribute {

	private static final String CLASS_NAME = StunAttribute.class.getName();

	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	private AttributeType _attributeType;

	protected StunAttribute(AttributeType attributeType) {
		_attributeType = attributeType;
	}

	/**
	 * @return the type
	 */
	public AttributeType getType() {
		return _attributeType;
	}

	public static StunAttribute createAttribute(ByteBuffer data,
			byte[] transactionId) {

		// The buffer must be positioned at an attribute header; both fields are read as signed
		// shorts.
		short type = data.getShort();
		short len = data.getShort();

		// A length above 32767 reads as negative; null is then returned without moving the buffer
		// past the value.
		if (len < 0) {
			if (logger.isLoggable(Level.WARNING)) {
				StringBuilder bld = new StringBuilder(200);
				bld.append("Received a message with an invalid attribute length:").append(len)
				   .append(" position:").append(data.position())
				   .append(" buffer left:").append(data.remaining())
				   .append(" buf:").append(DataUtils.byteBufferToString(data, 50))
				   ;
				logger.warning(bld.toString());
			}
			return null;
		}

		/*
		 *  Sanity check : the buffer should be able to hold the needed data,
		 *  otherwise extracting the bytes would lead to a BufferUnderflow.
		 */
		if (data.remaining() < len) {
			if (logger.isLoggable(Level.WARNING)) {
				StringBuilder bld = new StringBuilder(200);
				bld.append("No remaining data for an invalid attribute length:").append(len)
				   .append(" position:").append(data.position())
				   .append(" buffer left:").append(data.remaining())
				   .append(" buf:").append(DataUtils.byteBufferToString(data, 50))
				   ;
				logger.warning(bld.toString());
			}
			// Here too the buffer stays just after the header.
			return null;
		}
		
		
		// Codes not in the enum give null, which falls through to the skip below.
		AttributeType attributeType = AttributeType.get(type);
		if (attributeType != null) {

			switch (attributeType) {

			case MAPPED_ADDRESS:
				return new MappedAddressAttribute(data);

			case ERROR_CODE:
				// An error code shorter than its 4-byte code prefix cannot be parsed, so it is
				// skipped like an unknown type.
				if (len < 4) {
					break;
				}
				return new ErrorCodeAttribute(data, len);

			case MESSAGE_INTEGRITY:
				return new MessageIntegrityAttribute(data, len);

			case USERNAME:
				return new UserNameAttribute(data, len);
				
			case UNKNOWN_ATTRIBUTES:
				return new UnknownAttributesAttribute(data, len);

			case XOR_MAPPED_ADDRESS:
				// The XOR address variants also receive the transaction id, while some
				// fixed-layout types are given only the buffer.
				return new XorMappedAddressAttribute(data, transactionId);
			case SOFTWARE:
				return new SoftwareAttribute(data, len);
				
			case REALM:
				return new RealmAttribute(data, len);
				
			case NONCE:
				return new NonceAttribute(data, len);
				
			case ALTERNATE_SERVER:
				return new AlternateServerAttribute(data);
				
			case FINGERPRINT:
				return new FingerprintAttribute(data);
				
			case CHANNEL_NUMBER:
				return new ChannelNumberAttribute(data);

			case LIFETIME:
				return new LifetimeAttribute(data);
				
			case XOR_PEER_ADDRESS:
				return new XorPeerAddressAttribute(data, transactionId);
				
			case  DATA:
				return new DataAttribute(data, len);
				
			case XOR_RELAYED_ADDRESS:
				return new XorRelayedAddressAttribute(data, transactionId);
				
			case XOR_RELAYED_ADDITIONAL_ADDRESS:
				return new XorRelayedAdditionalAddressAttribute(data, transactionId);
				
			case REQUESTED_ADDRESS_TYPE:
				return new RequestedAddressTypeAttribute(data);
				
			case EVEN_PORT:
				return new EvenPortAttribute(data);
				
			case REQUESTED_TRANSPORT:
				return new RequestedTransportAttribute(data);
				
			case DONT_FRAGMENT:
				return new DontFragmentAttribute();
				
			case RESERVATION_TOKEN:
				
				return new ReservationTokenAttribute(data, len);
				
			case PRIORITY:
				return new PriorityAttribute(data);	
				
			case USE_CANDIDATE:
				return new UseCandidateAttribute();		
				
			case ICE_CONTROLLED:
				return new IceControlledAttribute(data);
			case ICE_CONTROLLING:
				return new IceControllingAttribute(data);
			default:
			}
		}

		if (logger.isLoggable(Level.WARNING)) {
			logger.warning("Received a message with an invalid attribute type:"
					+ Integer.toHexString(type & 0xFF) + "len:" + len + "buffer=" + DataUtils.byteBufferToString(data));
		}

		// Jump forward in the buffer to the next attribute
		data.position(data.position() + len);
		
		// Any padding?
		int remaining = len % 4 ;
		
		// e.g. a len of 5 skips 5 value bytes and then 3 bytes of padding, landing on the next
		// 4-byte boundary.
		if (remaining > 0)
		{
			data.position(data.position() + 4 - remaining);
		}
		
		return null;
	}

	public void dump(ByteBuffer buffer) {
		dump(buffer, _attributeType, getSize());
	}
	

	/**
	 * Needs the message's 20-byte header at the start of the buffer and the position at the end of
	 * what has been written so far, because every call rewrites the length field from the
	 * position. For example, at position 20 with size 5 the field becomes 0 + 4 + 8 = 12.
	 * Attributes must therefore be dumped in order.
	 */
	protected static void dump(ByteBuffer buffer, AttributeType type, short size) {

		/*
		 * Update the message length field at offset 2: everything written
		 * after the 20-byte message header (buffer.position() - 20), plus
		 * this attribute's 4-byte type and length, plus its size padded to
		 * a multiple of 4
		 */
		buffer.putShort(
				2,
				(short) (buffer.position() - 20 + 4 + ((size + 3) & ~3)));

		/*
		 * Stun attribute
		 */
		buffer.putShort(type.getType());
		// The unpadded size is written here, while the message length above already counts the
		// padding.
		buffer.putShort(size);

	}
	
	public abstract short getSize();
	
	/**
	 * Gives the total bytes on the wire, e.g. a size of 5 gives 4 + 5 + 3 = 12.
	 */
	public int getDumppedSize() {
		
		// Calculate padding
		int padding = getSize() % 4;
		
		if (padding > 0)
		{
			padding = 4 - padding;
		}
		
		// 4-byte attribute header plus size plus padding
		return 4 + getSize() + padding;
	}
	
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(_attributeType.toString()).append(": ");
		
		return sb.toString();
	}

	public enum AttributeType
	{

		/**
		 * Type codes above 32767 are written as negative shorts so they match the signed values
		 * that getShort returns.
		 */
		MAPPED_ADDRESS((short) 1), USERNAME((short) 6), MESSAGE_INTEGRITY(
				(short) 8), ERROR_CODE(
				(short) 9), UNKNOWN_ATTRIBUTES(
						(short) 10), 
						REALM((short) 20),
						NONCE((short) 21),
						XOR_MAPPED_ADDRESS(
				(short) 32), SOFTWARE((short) -32734),

				ALTERNATE_SERVER((short) -32733), FINGERPRINT(
						(short) -32728),

				CHANNEL_NUMBER((short) 12), LIFETIME(
						(short) 13), XOR_PEER_ADDRESS(
						(short) 18), DATA(
						(short) 19), XOR_RELAYED_ADDRESS(
						(short) 22), 
						XOR_RELAYED_ADDITIONAL_ADDRESS((short) -32732),
						REQUESTED_ADDRESS_TYPE((short) 23),
						EVEN_PORT((short) 24),
						REQUESTED_TRANSPORT((short) 25),
						DONT_FRAGMENT((short) 26),
						RESERVATION_TOKEN((short) 34),
						PRIORITY((short) 36),
						USE_CANDIDATE((short) 37),
						ICE_CONTROLLED((short) -32727),
						ICE_CONTROLLING((short) -32726),
				;

		short _type;

		/**
		 * Built once from all constants so that get maps a wire code back to its constant; if two
		 * constants shared a code, only the last would be kept.
		 */
		private static final Map<Short, AttributeType> _lookup = 
				new HashMap<Short, AttributeType>();

		static {
			for (AttributeType s : EnumSet.allOf(AttributeType.class)) {
				_lookup.put(s.getType(), s);
			}
		}

		/**
		 * Returns null for codes that are not listed.
		 */
		public static AttributeType get(short type) {
			return _lookup.get(type);
		}

		AttributeType(short type) {
			_type = type;
		}

		/**
		 * @return the type
		 */
		public short getType() {
			return _type;
		}
	}

}
