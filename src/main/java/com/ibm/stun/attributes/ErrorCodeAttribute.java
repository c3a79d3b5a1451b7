/*
 * Parses and writes an error-code attribute: a code split into a class (the hundreds) and a
 * number, followed by a reason phrase padded to a 4-byte boundary.
 */
package com.ibm.stun.attributes;

import java.nio.ByteBuffer;

public class ErrorCodeAttribute
		extends StunAttribute
{

	private short _code;
	private String _reasonPhrase;

	ErrorCodeAttribute(short code, String reasonPhrase)
	{

		super(AttributeType.ERROR_CODE);

		_code = code;
		_reasonPhrase = reasonPhrase;

	}

	ErrorCodeAttribute(ByteBuffer value, int len)
	{
		super(AttributeType.ERROR_CODE);

		load(value, len);

	}
	
	private void load(ByteBuffer value, int len)
	{

		value.getShort(); // Unused
		// The class and number bytes are recombined, e.g. bytes 4 and 37 give 437.
		_code = (short) (value.get() * 100 + value.get());

		/*
		 * The length covers the 4 bytes of the error code plus the reason
		 * phrase
		 */
		byte[] reasonBytes = new byte[len - 4];
		value.get(reasonBytes);
		_reasonPhrase = new String(reasonBytes);

		/*
		 * Remaining bytes in last 4 byte chunk are padding
		 */
		int remaining = len % 4;
		// The padding is consumed so the buffer ends at the next attribute, e.g. a len of 10 skips
		// 2 more bytes.
		if (remaining > 0)
		{

			for (int i = 0; i < 4 - remaining; i++)
			{
				value.get();
			}

		}
	}
	
	public void dump(ByteBuffer buffer)
	{
		dump(buffer, _code, _reasonPhrase);
	}
	
	public static void dump(ByteBuffer buffer, short code, String errorMessage)
	{
		
		int messageLength = errorMessage.length();
		
		/*
		 * Attribute length is the 4 bytes of the error code plus the
		 * error message length
		 */
		StunAttribute.dump(
				buffer, AttributeType.ERROR_CODE, (short) (messageLength + 4));
		
		// Two zero bytes come first, then the code split in two, e.g. 437 is written as 4 and 37.
		buffer.put((byte) 0);
		buffer.put((byte) 0);
		buffer.put((byte) (code / 100));
		buffer.put((byte) (code % 100));
		// getBytes uses the platform charset, while the lengths here count chars, so the two agree
		// only when each char encodes to a single byte.
		buffer.put(errorMessage.getBytes());
		
		// Add padding as needed
		int remaining = messageLength % 4 ;

		if (remaining > 0)
		{
			for (int i = 0; i < 4 - remaining; i++)
			{
				// Padding is written as spaces, e.g. a 10-char message gets 2.
				buffer.put((byte) ' ');
			}
		}

	}

	/**
	 * @return the code
	 */
	public short getCode()
	{
		return _code;
	}

	/**
	 * Get code class
	 */
	public int getCodeClass()
	{
		return (_code / 100);
	}

	/**
	 * Get code number
	 */
	public int getCodeNumber()
	{
		return (_code % 100);
	}

	/**
	 * @return the reasonPhrase
	 */
	public String getReasonPhrase()
	{
		return _reasonPhrase;
	}

	@Override 
	public String toString() {
		
		StringBuffer sb = new StringBuffer(super.toString());
		
		sb.append("Code: ").append(_code);
		sb.append(" Reason: ").append(_reasonPhrase);
		
		return sb.toString();
	}
	
	@Override
	public short getSize() {
		// The unpadded value length: 4 bytes of code plus the phrase's character count.
		return (short) (4 + _reasonPhrase.length());
	}

	public static int getSize(short code, String errorMessage)
	{
		// Returns the padded total in bytes, e.g. 5 chars pad to 8 and give 16.
		int messageLength = errorMessage.length();

		// Need to pad message length to the upper bound
		// next multiple of 4, e.g. 30 => 32
		messageLength = 
				
				// Upper bound
				(((messageLength - 1) / 4 + 1)

						// Upper bound multiplied by 4
						* 4);

		/*
		 * Length of attribute is 8 bytes of header + message length
		 */
		return 8 + messageLength;
	}


}
