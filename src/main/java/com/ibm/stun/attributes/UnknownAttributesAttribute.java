package com.ibm.stun.attributes;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnknownAttributesAttribute extends StunAttribute {

	/*
	 The UNKNOWN-ATTRIBUTES attribute is present only in an error response
	 when response code in the ERROR-CODE attribute is 420.

	 The attribute contains a list of 16 bit values, each of which
	 represents an attribute type that was not understood by the
	 server.
	 */
	
	private short[] _attributeTypes = null;
	
	// receiver, sender
	UnknownAttributesAttribute(short[] attributeTypes) {
		super(AttributeType.UNKNOWN_ATTRIBUTES);

		if (attributeTypes != null) {
			this._attributeTypes = attributeTypes;
		}
	}

	// receiver
	UnknownAttributesAttribute(ByteBuffer value, int len) {
		super(AttributeType.UNKNOWN_ATTRIBUTES);

		// The length is in bytes and each type takes two, so an odd trailing byte is not read; the
		// padding after an odd count is skipped.
		int numAttributes = len / 2;
		this._attributeTypes = new short[numAttributes];
		
		for (int i = 0; i < numAttributes; i++) {
			this._attributeTypes[i] = value.getShort();
		}
		
		// skip the padding to a 32 bit boundary
		if (numAttributes % 2 != 0 && value.remaining() >= 2) {
			value.getShort();
		}
	}
	
	@Override
	public short getSize() {
		// Reports the unpadded value length, e.g. 3 types give 6, while dump() writes 8 bytes of
		// value.
		return (short) (this._attributeTypes.length * 2);
	}
	
	@Override
	public void dump(ByteBuffer buffer) {
		
		List<Short> attributes = new ArrayList<Short>();
		for (short attribute : _attributeTypes) {
			attributes.add(attribute);
		}
		dump(buffer, attributes);
	}
	
	/**
	 * Writes the header, then each type, then two zero bytes when the count is odd, so 3 types end
	 * on an 8-byte boundary.
	 */
	public static void dump(ByteBuffer buffer, List<Short> attributes) {
		int numAttributes = attributes.size();
		
		StunAttribute.dump(buffer, AttributeType.UNKNOWN_ATTRIBUTES, (short)(numAttributes * 2));
		
		for (int i = 0; i < numAttributes; i++) {
			buffer.putShort(attributes.get(i));
		}
		
		// pad to a 32 bit boundary
		if (numAttributes % 2 != 0) {
			buffer.putShort((short) 0);
		}
	}
	
	/**
	 * Returns a copy so callers cannot change the stored types; null when the constructor got a
	 * null array.
	 */
	public short[] getAttributeTypes() {
		short[] rAttrTypes = null;
		
		if (this._attributeTypes != null) {
			rAttrTypes = new short[this._attributeTypes.length];
			System.arraycopy(this._attributeTypes, 0, rAttrTypes, 0, this._attributeTypes.length);
		}
		
		return rAttrTypes;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(Arrays.toString(this._attributeTypes));
		
		return sb.toString();
	}
}
