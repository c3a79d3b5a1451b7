/*
 * Parses received STUN messages and serializes outgoing ones. Incoming data goes through
 * createStunMessage, which peeks at the type, builds the matching subclass and calls load. load
 * reads the header and attributes and checks MESSAGE-INTEGRITY against a key obtained from
 * AuthenticationManager. Outgoing messages call one of the init variants to set the cookie,
 * transaction id and key, add attributes, then call toByteBuffer. The key field is shared by both
 * paths: it verifies on receipt and signs on send. Static helpers classify raw buffers as STUN,
 * ChannelData or complete before any parsing, all without moving the buffer position.
 */
package com.ibm.stun.messages;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.DataUtils;
import com.ibm.stun.attributes.FingerprintAttribute;
import com.ibm.stun.attributes.MessageIntegrityAttribute;
import com.ibm.stun.attributes.NonceAttribute;
import com.ibm.stun.attributes.RealmAttribute;
import com.ibm.stun.attributes.StunAttribute;
import com.ibm.stun.attributes.UserNameAttribute;
import com.ibm.stun.attributes.XorAddressAttribute;
import com.ibm.stun.utils.AuthenticationManager;
import com.ibm.stun.utils.PasswordsManager;
import com.ibm.stun.utils.SecurityUtils;
import com.ibm.stun.utils.TransactionId;
import com.ibm.stun.utils.Usage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;

/**
 * Represents a STUN message with the following header format(20 bytes):
 * 
 * <pre>
 *  0                   1                   2                   3
 *  0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
 *   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *   |0 0|    STUN Message Type      |         Message Length        |
 *   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *   |                         Magic Cookie                          |
 *   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *   |                                                               |
 *   |                 Transaction ID (96 bits)                      |
 *   |                                                               |
 *   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </pre>
 * 
 */
public abstract class StunMessage {
	private static final String CLASS_NAME = StunMessage.class.getName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	/**
	 * The standard cookie that the code compares against the received value and writes into
	 * messages it builds.
	 */
	public static final int MagicCookie = 0x2112A442; // RFC5389
	protected MessageType _messageType;
	/**
	 * Set by load from the wire or by init. BindingRequest compares it with MagicCookie to choose
	 * the mapped-address format.
	 */
	protected int _magicCookie;
	protected byte[] _transactionId = null;
	/**
	 * Created by load or lazily by addAttribute. It stays null for a message that has neither
	 * parsed nor been given attributes.
	 */
	private List<StunAttribute> _attributes;
	protected ClientConnection _connection = null;
	private boolean _isAuthenticated = false;
	/**
	 * Package-private so that subclasses in this package, such as BindingIndication, can clear it.
	 * When non-null, toByteBuffer appends MESSAGE-INTEGRITY.
	 */
	byte[] _encryptionKey = null;

	/**
	 * Records only unknown types whose top bit is clear. It stays null rather than empty when
	 * there are none.
	 */
	private List<Short> _unknownAttributes = null;

	protected StunMessage(MessageType messageType) {
		_messageType = messageType;

	}

	/**
	 * Extracts a STUN message from the ByteBuffer of a connection
	 * 
	 * @param connection
	 *            the connection where we read from
	 * @param data
	 *            the ByteBuffer to read from
	 * @return true if we successfully loaded the stun message
	 */
	private boolean load(ClientConnection connection, ByteBuffer data,
			Usage usage, PasswordsManager psManager) {
		// The start position is kept so a short buffer can be rewound, and so the HMAC step can
		// patch and hash the header in place.
		_connection = connection;
		int messageStartPos = data.position();

		// The type was already peeked by createStunMessage and only needs skipping here.
		data.getShort(); // STUN packet message type

		// Get the message length
		int len = data.getShort();
		// Four header bytes are already consumed, so 16 more header bytes plus len body bytes must
		// remain; for example, len 8 needs at least 24 remaining.
		if (len + 16 > data.remaining()) {
			if (logger.isLoggable(Level.SEVERE)) {
				StringBuilder bld = new StringBuilder(
						"Not enough data in buffers for this STUN message . required:");
				bld.append(len).append(" remain:").append(data.remaining());
				bld.append(" pos=").append(data.position());
				bld.append(" data (from position)=");
				bld.append(DataUtils.byteBufferToString(data, 200));
				logger.severe(bld.toString());
			}
			data.position(messageStartPos);
			return false;
		}
		// EXTRACTING MAGIC COOKIE
		// If the MAGIC COOKIE is wrong -> log alert
		_magicCookie = data.getInt();
		// A mismatch is only logged and parsing continues, so old-style messages still load with
		// their own cookie kept.
		if (_magicCookie != MagicCookie) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe("Received a illegal STUN magic cookie (old STUN ?)"
						+ _magicCookie);
			}
		}

		// EXTRACTING TRANSACTION ID
		// if we get a transaction id -> copy it from the buffer
		_transactionId = new byte[12];
		data.get(_transactionId);
		// Extract attributes
		int posAttrStart = data.position();
		boolean messageIntegrityReceived = false;
		_attributes = new ArrayList<StunAttribute>();
		// Extract attibutes
		// while we have a place for another attr (type&length)-> try to create
		// a conrete attribute
		while (data.position() - posAttrStart < len) {
			// keeps the current position at the attribute type
			int attributePosition = data.position();
			// An absolute read peeks at the type without moving the position, so createAttribute
			// still starts at the attribute header; the type is kept to record unknown attributes.
			short type = data.getShort(data.position());
			StunAttribute attribute = StunAttribute.createAttribute(data,
					_transactionId);
			if (attribute != null) {
				// MESSAGE
				if (attribute.getType() == StunAttribute.AttributeType.MESSAGE_INTEGRITY) {

					messageIntegrityReceived = true;
					// For requests and indications, the key is derived from the USERNAME
					// attribute. Only attributes before MESSAGE-INTEGRITY have been kept, so
					// USERNAME must precede it in the message.
					if ((_messageType.getMessageClass() == MessageClass.REQUEST)
							|| (_messageType.getMessageClass() == MessageClass.INDICATION)) {

						// Request - make sure we could authenticate the
						// message
						UserNameAttribute usernameAttribute = (UserNameAttribute) getAttribute(StunAttribute.AttributeType.USERNAME);
						byte[] username = (usernameAttribute == null) ? null
								: usernameAttribute.getUserName();
						if (username != null) {
							// Short Term
							if (usage.getAuthenticationType(getType()
									.getMethod()) == Usage.AuthenticationType.SHORT_TERM) {
								String password = psManager
										.getShortTermPassword(new String(
												username));
								_encryptionKey = AuthenticationManager
										.instance()
										.getServerShortTermEncryptionKey(
												password);
							}

							else if (usage
									.getAuthenticationType(getType()
											.getMethod()) == Usage.AuthenticationType.LONG_TERM) {
								// Long Term Authentication
								String uName = new String(username);
								String password;
								password = psManager.getLongTermPassword(uName);

								_encryptionKey = AuthenticationManager
										.instance()
										.getServerLongTermEncryptionKey(uName,
												password);
							}
						}
					} else if (_messageType.getMessageClass() == MessageClass.SUCCSESS_RESPONSE) {

						// response - make sure we retrieved the request key
						_encryptionKey = AuthenticationManager.instance()
								.getRequestEncriptionKey(
										new TransactionId(_transactionId));
					}
					// The HMAC is taken with the length field temporarily rewritten to end just
					// after MESSAGE-INTEGRITY. For example, with the message at 0, 12 bytes of
					// prior attributes and a 24-byte MESSAGE-INTEGRITY, the position is 56, so
					// length 36 is written and bytes 0 to 32 are hashed.
					if (_encryptionKey != null) {
						short messageLength = data.getShort(messageStartPos
								+ 2);
						data.putShort(messageStartPos + 2, (short) (data
								.position() - messageStartPos - 20)); // 20 is
																		// the
																		// header
																		// length
						byte[] hmac = SecurityUtils.calculateHmac(
								_encryptionKey, data.array(), messageStartPos,
								attributePosition - messageStartPos);
						// Restoring the original length leaves the received bytes unchanged for
						// any later reader.
						data.putShort(messageStartPos + 2, messageLength);

						// A mismatch leaves _isAuthenticated false and does not stop parsing.
						if (java.util.Arrays.equals(hmac,
								((MessageIntegrityAttribute) (attribute))
										.getHmac())) {
							_isAuthenticated = true;
						}
					}

				} else if (attribute.getType() == StunAttribute.AttributeType.FINGERPRINT
						|| messageIntegrityReceived) {
					// FINGERPRINT and attributes following MESSAGE-INTEGRITY
					// are not kept

				} else {
					addAttribute(attribute);
				}
			} else {
				// unknown attribute. Check bit 15 to see it its mandatory
				if ((type & 0x8000) == 0) {
					if (_unknownAttributes == null) {
						_unknownAttributes = new ArrayList<Short>();
					}
					_unknownAttributes.add(type);
				}
			}
		}
		// Returns true even when authentication failed; callers must check isAuthenticated
		// separately.
		return true;
	}

	/**
	 * Insertion order is kept and duplicates are allowed; toByteBuffer writes attributes in this
	 * order.
	 */
	public void addAttribute(StunAttribute attribute) {
		if (_attributes == null) {
			_attributes = new ArrayList<StunAttribute>();
		}
		_attributes.add(attribute);
	}

	public MessageType getType() {
		return _messageType;
	}

	/**
	 * Every init variant starts here, so each outgoing message gets a fresh transaction id and no
	 * leftover key.
	 */
	protected void init() {
		_magicCookie = MagicCookie;
		_transactionId = TransactionId.generateTransactionId();
		_encryptionKey = null;
	}

	/**
	 * Short-term credentials: the key depends only on the password, and USERNAME is added first.
	 */
	protected void init(String username, String password) {
		init();
		// Short Term Authentication
		_encryptionKey = AuthenticationManager.instance()
				.getClientShortTermEncryptionKey(password);
		// getBytes uses the platform default charset.
		addAttribute(new UserNameAttribute(username.getBytes()));
	}

	/**
	 * Long-term credentials: the key is built from the user name, realm and password, then
	 * USERNAME, REALM and NONCE are added in that order.
	 */
	protected void init(String username, String password, String nonce,
			String realm) {
		init();
		// Long Term Authentication
		_encryptionKey = AuthenticationManager.instance()
				.getClientLongTermEncryptionKey(username, realm, password);
		addAttribute(new UserNameAttribute(username.getBytes()));
		addAttribute(new RealmAttribute(realm));
		addAttribute(new NonceAttribute(nonce));
	}

	/**
	 * Serializes this message (header, attributes and, if a key is set,
	 * MESSAGE-INTEGRITY) into a new ByteBuffer
	 * 
	 * @return a new ByteBuffer with dumped object
	 */
	public ByteBuffer toByteBuffer() {
		boolean addFingerprint = false;
		// The exact size is summed first so one buffer is allocated with no resizing.
		int len = 20; // length of header including TransactionId
		if (_attributes != null) {
			for (StunAttribute attribute : _attributes) {
				len += attribute.getDumppedSize();
			}
		}
		// Reserves room for MESSAGE-INTEGRITY only when a key is set, matching the append below.
		if (_encryptionKey != null)
			len += MessageIntegrityAttribute.getMessageIntegrirySize();
		if (addFingerprint)
			len += FingerprintAttribute.getFingerprintSize();

		ByteBuffer message = ByteBuffer.allocate(len);
		message.putShort(_messageType.getType());
		message.putShort((short) 0); // length will be modified later
		message.putInt(_magicCookie);
		message.put(_transactionId);

		if (_attributes != null) {
			for (StunAttribute attribute : _attributes) {
				// XOR Address format
				if (attribute instanceof XorAddressAttribute) {
					XorAddressAttribute xorAttribute = (XorAddressAttribute) attribute;
					xorAttribute.dump(message, _transactionId);
				} else {
					attribute.dump(message);
				}
			}
		}

		// Appended after all other attributes because its HMAC covers everything written before
		// it.
		if (_encryptionKey != null) {
			// add MESSAGE-INTEGRITY attribute
			MessageIntegrityAttribute.addMessageIntegrity(message,
					_encryptionKey);
		}
		if (addFingerprint) {
			FingerprintAttribute.addFingerprint(message);
		}
		// Flipping returns the buffer ready to read from position 0 up to the bytes written.
		message.flip();
		return message;
	}

	/**
	 * Extract a STUN Message from the ByteBuffer in a connection
	 * 
	 * @param connection
	 *            the connection where we read from
	 * @param data
	 *            the ByteBuffer to read from
	 * @return the STUN Message
	 */
	public static StunMessage createStunMessage(ClientConnection connection,
			ByteBuffer data, Usage usage, PasswordsManager psManager) {
		// An absolute read leaves the position at the message start, so load reads the type again.
		short messageType = data.getShort(data.position());

		StunMessage message = createStunMessage(messageType);

		boolean msgLoadedSuccesfully = true;
		// For an unknown type, the result is null and the buffer is left untouched; only a failed
		// load consumes it.
		if (message != null) {
			msgLoadedSuccesfully = message.load(connection, data, usage,
					psManager);
			if (msgLoadedSuccesfully == false) {

				if (logger.isLoggable(Level.SEVERE)) {
					String msg = null;
					if (connection.isStream()) {
						msg = "Received an incomplete STUN message. closing connection:";
					} else {
						msg = " Received an incomplete STUN message. dropping packet";
					}

					logger.severe(msg + connection.toString());
				}

				// in case of a STREAM we close the connection and in case of
				// datagram we drop the packet
				// in both cases we want to empty the bytebuffer
				connection.close();
				// Moving the position to the limit discards everything left, including any later
				// messages in the same buffer.
				data.position(data.limit());
				return null;
			}
		}
		return message;
	}

	/*
	 * This function is allocating a message according to the messageType
	 * received. Check the class of the message and than the method and create
	 * the correct STUN message
	 */
	private static StunMessage createStunMessage(short messageType) {
		StunMessage message = null;

		// Rejecting types missing from MessageType protects the switches below from values they do
		// not cover.
		MessageType type = MessageType.get(messageType);
		if (type == null) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Received an unknown STUN message type:"
						+ Integer.toHexString(messageType));
			}
			return null;
		}
		// switch on the class type
		switch (MessageClass.getByType(messageType)) {
		case REQUEST: // Request
			// now we check which method
			switch (MessageMethod.getByType(messageType)) {
			case BINDING: // Binding method
				message = new BindingRequest();
				break;
			case ALLOCATE: // Allocate method
				message = new AllocateRequest();
				break;
			case CHANNEL_BIND: // Channel bind method
				message = new ChannelBindRequest();
				break;
			case REFRESH:
				message = new RefreshRequest();
				break;
			case CREATE_PERMISSION: // Create Permission method
				message = new CreatePermissionRequest();
				break;
			default:
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("got unknown STUN Request type:0x"
							+ Integer.toHexString(messageType)
							+ " returning null message");
				}
				break;
			}
			break;
		case INDICATION: // Indication
			// now we check which method
			switch (MessageMethod.getByType(messageType)) {
			case BINDING: // Binding method
				message = new BindingIndication();
				break;
			case SEND: // Send method
				message = new SendIndication();
				break;
			case DATA: // Data method
				message = new DataIndication();
				break;
			default:
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("got unknown STUN Indication type:0x"
							+ Integer.toHexString(messageType)
							+ " returning null message");
				}
				break;
			}
			break;
		case SUCCSESS_RESPONSE:
			message = new SuccessResponse(MessageType.get(messageType));
			break;
		case ERROR_RESPONSE:
			message = new ErrorResponse(MessageType.get(messageType));
			break;
		// Any class not handled above leaves message null, which the public overload returns as
		// is.
		default:
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("got unknown STUN message type:0x"
						+ Integer.toHexString(messageType)
						+ " returning null message");
			}

		}
		return message;

	}

	/**
	 * Null when no comprehension-required unknown attribute was seen, never an empty list.
	 */
	public List<Short> getUnknownAttributes() {
		return _unknownAttributes;
	}

	/**
	 * returns an attribute of a given type
	 * 
	 * @param type
	 *            the attribute's type
	 * @return the requested attribute or null if it was not found
	 */
	public StunAttribute getAttribute(StunAttribute.AttributeType type) {
		// Returns the first match in insertion order; later duplicates are reachable only through
		// getAttributes.
		if (_attributes != null) {
			for (int i = 0; i < _attributes.size(); i++) {
				StunAttribute attr = _attributes.get(i);
				if (attr.getType() == type) {
					return attr;
				}
			}
		}
		return null;
	}

	/**
	 * returns all attributes of a given type
	 * 
	 * @param type
	 *            the attribute's type
	 * @return a list with the requested attributes or null if none where found
	 */
	public List<StunAttribute> getAttributes(StunAttribute.AttributeType type) {
		// Null rather than an empty list when nothing matches, so callers must check for null.
		List<StunAttribute> attributes = null;
		if (_attributes != null) {
			for (StunAttribute attr : _attributes) {
				if (attr.getType() == type) {
					if (attributes == null) {
						attributes = new ArrayList<StunAttribute>();
					}
					attributes.add(attr);
				}
			}
		}
		return attributes;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append("Type: ").append(_messageType.toString());
		sb.append(" Transaction ID: ").append(Arrays.toString(_transactionId));
		if (_attributes != null) {
			sb.append(" Attributes: ");
			for (StunAttribute attr : _attributes) {
				sb.append('[').append(attr.toString()).append(']');
			}
		}
		return sb.toString();
	}

	/**
	 * returns true if this message was authenticated
	 * 
	 * @return true if this message was authenticated
	 */
	public boolean isAuthenticated() {
		// True only after load has verified MESSAGE-INTEGRITY; messages that were built locally
		// always report false.
		return _isAuthenticated;
	}

	public byte[] getTransactionId() {
		// Returns a copy, so callers cannot change the id used for XOR encoding and key lookup;
		// null if no id has been set.
		byte[] rTransactionId = null;
		if (_transactionId != null) {
			rTransactionId = new byte[_transactionId.length];
			System.arraycopy(_transactionId, 0, rTransactionId, 0,
					_transactionId.length);
		}
		return rTransactionId;
	}

	public ClientConnection getConnection() {
		return _connection;
	}

	/**
	 * Uses only absolute reads, so the buffer position is unchanged whatever the result.
	 */
	public static boolean isStunMessage(ByteBuffer data) {
		int pos = data.position();
		byte firstByte = data.get(pos);
		// STUN packets start with 0x00..
		// checking the first 2 bits of the packet, other protocols that being
		// multiplexed over same port will start with 0x80, or 0xc0
		if ((firstByte & 0xC0) != 0) {
			return false;
		}

		short len = data.getShort(pos + 2);
		// STUN message body is multiple of 4 bytes
		if ((len & 3) != 0) {
			return false;
		}

		int magicCookie = data.getInt(pos + 4);
		// Messages without the standard cookie are rejected here, although load can parse them.
		if (StunMessage.MagicCookie != magicCookie) {
			return false;
		}

		// check for fingerprint, and if exists, verify its validity
		boolean fingerprintFound = false;
		int currentAttributeOffset = 0;
		int attributeLength = 0;

		// CHECK IF THERE IS A FINGERPRINT ATTRIBUTE
		if (data.remaining() >= 20 + len) {
			while (currentAttributeOffset < len) {
				attributeLength = data.getShort(pos + 20 + currentAttributeOffset + 2) & 0xFFFF;
				if (data.getShort(pos + 20 + currentAttributeOffset) == StunAttribute.AttributeType.FINGERPRINT
						.getType()) {
					// found fingerprint attribute
					fingerprintFound = true;
					break;
				} else {
					// Current attribute does not match the finger print type.
					// Increase the offset by the current attribute type,
					// length, value and padding.
					currentAttributeOffset += 4 + attributeLength;
					if (attributeLength % 4 > 0) {
						currentAttributeOffset += 4 - (attributeLength % 4);
					}
				}
			}
		}

		// IF THERE IS A FINGERPRINT ATTRIBUTE, VALIDATE
		if (fingerprintFound) {
			// check if fingerprint length is ok
			if (attributeLength != 4) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Attribute length is not 4");
				}
				return false;
			}
			// calculating end of fingerprint attribute prevents searching for
			// fingerprint in cases it is not the last attribute
			int offsetEndOfFingerprintAttr = currentAttributeOffset + 4
					+ attributeLength;
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Offeset End of Fingerprint Attribute = "
						+ offsetEndOfFingerprintAttr);
			}
			// check if fingerprint is the last attribute or verify that the
			// mesage length is right in case fingerprint is not last
			if (len != offsetEndOfFingerprintAttr) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Offeset End of Fingerprint Attribute is not matched");
				}
				return false;
			}
			// check if fingerprint is valid
			CRC32 crc32 = new CRC32();
			// The CRC covers the header and all attributes except the 8-byte fingerprint attribute
			// itself. For example, len 36 hashes 48 bytes and compares the result with the int at
			// offset 52.
			crc32.update(data.array(), pos, len + 20 - 8);
			// The CRC is XORed with the fingerprint constant and masked to 32 bits before
			// comparison with the stored value.
			if (((int) (((crc32.getValue() ^ 0x5354554EL) & 0xFFFFFFFFL))) != data
					.getInt(pos + 20 + len - 4)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("CRC32 value not matched");
				}
				return false;
			}
		}

		return true;
	}

	public static boolean isChannelDataMessage(ByteBuffer data) {
		int pos = data.position();
		byte firstByte = data.get(pos);
		// CHANNEL DATA packets start with 01..
		// checking the first 2 bits of the packet, other protocols that being
		// multiplexed over same port will start with 0x80, or 0xc0
		if ((firstByte & 0xC0) == 0) {
			return false;
		}
		// we accept this packet as a Channel Data packet
		return true;
	}

	public static boolean isCompleteMessage(ByteBuffer data) {
		// Needs at least 4 bytes to read the length, which sits at the same offset in STUN and
		// ChannelData headers.
		int availableBytes = data.limit() - data.position();
		if (availableBytes < 4) {
			return false;
		}
		int pos = data.position();
		// message body length is sent in bytes 3&4
		int len = data.getShort(pos + 2) & 0xFFFF;
		byte type = data.get(pos);
		// The header length depends on the top two bits. For example, ChannelData with length 10
		// needs 14 bytes, and any trailing padding is not counted.
		int hdrLen = ((type & 0xC0) == 0) ? 20 : 4; // STUN message header
													// length is 20 , Channel
													// Data header length is 4
		int requiredLen = hdrLen + len;
		return (availableBytes >= requiredLen);

	}

	/************************************************************************
	 * These methods determine whether the SOFTWARE and FINGERPRINT attributes
	 * should be added
	 ************************************************************************/
	protected static boolean addSoftware() {
		return false;
	}

	protected static boolean addFingerprint() {
		return false;
	}

	public byte[] getEncryptionKey() {
		// Returns a copy of the key, or null when none was set or derived.
		byte[] rKey = null;
		if (_encryptionKey != null) {
			rKey = new byte[_encryptionKey.length];
			System.arraycopy(_encryptionKey, 0, rKey, 0, _encryptionKey.length);
		}
		return rKey;
	}
}
