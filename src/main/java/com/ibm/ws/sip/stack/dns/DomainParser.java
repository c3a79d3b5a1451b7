package com.ibm.ws.sip.stack.dns;

import com.ibm.ws.sip.stack.buffers.SipBuffer;
import com.ibm.ws.sip.stack.parser.SipMatcher;
import com.ibm.ws.sip.stack.parser.SipParser;
import com.ibm.ws.sip.stack.util.SipAppendable;
import com.ibm.ws.sip.stack.util.SipStringBuffer;

import java.util.ArrayList;

/**
 * Parses a DNS-encoded domain name of length-prefixed labels and compression pointers, and keeps
 * the labels for write() and toString(). The state is reused, so the results hold only until the
 * next parse on the same thread.
 */
class DomainParser implements SipParser {

	/**
	 * MATCH means a label was read and more may follow. TERMINATE means the name ended with a zero
	 * octet or a pointer. NO_MATCH means the input is malformed.
	 */
	private enum Result
	{
		NO_MATCH,
		MATCH,
		TERMINATE
	}
	
	/**
	 * internal state: list of labels separated by '.' in domain name
	 */
	private final ArrayList<SipStringBuffer> m_labels = new ArrayList<SipStringBuffer>(16);
	/**
	 * Number of valid entries in m_labels. Entries past this index are stale buffers kept for
	 * reuse.
	 */
	private int m_nLabels;
	
	/**
	 * internal state: a compression pointer must refer to an offset below this one,
	 * which is the start of the domain name or of the last pointer target
	 */
	private int m_pointerLimit;
	
	/**
	 * work buffer to be used in operations such as toString()
	 * to avoid need for allocation on every use
	 */
	private final static ThreadLocal<SipStringBuffer> s_workBuffer = new ThreadLocal<SipStringBuffer>()
	{
		protected SipStringBuffer initialValue()
		{
			return new SipStringBuffer(128);
		}
	};
	
	/**
	 * DomainParser instantiation is limited to one per thread
	 */
	private final static ThreadLocal<DomainParser> s_domainParser = new ThreadLocal<DomainParser>()
	{
		protected DomainParser initialValue()
		{
			return new DomainParser();
		}
	};

	/**
	 * Prevent instantiation - DomainParser is a singleton 
	 *
	 */
	private DomainParser() {
		super();
	}

	static DomainParser instance()
	{
		return s_domainParser.get();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.sip.stack.parser.SipParser#parse(com.ibm.ws.sip.stack.buffers.SipBuffer)
	 */
	@Override
	public boolean parse(SipBuffer<?> sipBuffer) {
		
		m_nLabels = 0;
		// The first pointer must refer to an offset before the start of this name.
		m_pointerLimit = sipBuffer.position();

		final boolean match = subdomain(sipBuffer);

		if(match)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * @param sipBuffer
	 * @return
	 */
	private boolean subdomain(SipBuffer<?> sipBuffer) {
		
		while(true)
		{
			final Result result = label(sipBuffer);

			switch (result) {
			case TERMINATE:
				return true;
				
			case NO_MATCH:
				return false;
				
			case MATCH:
			default:
				break;
			}
		}
	}

	/**
	 * @param sipBuffer
	 * @return
	 */
	private Result label(SipBuffer<?> sipBuffer) {
		
		if(sipBuffer.remaining() < 1)
		{
			return Result.NO_MATCH;
		}
	
		// The top two bits 11 mark a compression pointer. Otherwise the octet is a label length.
		int b = sipBuffer.getByte() & 0xff;
		
		// pointer to label elsewhere in DNS payload
		if((b & 0xc0) == 0xc0)
		{
			// complete 2-octet pointer
			if(sipBuffer.remaining() < 1)
			{
				return Result.NO_MATCH;
			}
			
			// get the real offset
			int offset = (b & ~0xc0) << 8;
			// The low 14 bits form the offset. For example, 0xC0 0x0C gives 12.
			offset |= (sipBuffer.getByte() & 0xff);
			
			// offset outside of received datagram
			if(offset > sipBuffer.limit())
			{
				return Result.NO_MATCH;
			}
			
			// pointer must refer to a prior occurrence
			if(offset >= m_pointerLimit)
			{
				return Result.NO_MATCH;
			}
			// Each pointer must go strictly below the previous one, so pointer chains cannot loop.
			m_pointerLimit = offset;
			
			// save current offset
			final int saveOffset = sipBuffer.position();
			
			// set new offset
			sipBuffer.position(offset);
			
			// parse the domain
			final boolean match = subdomain(sipBuffer);

			// The position returns to just after the two pointer octets, which is where the name
			// ends in place.
			sipBuffer.position(saveOffset);
			
			if(match)
			{
				return Result.TERMINATE;
			}

			// no match
			return Result.NO_MATCH;
		}
		
		// end of sequence
		if(b == 0)
		{
			return Result.TERMINATE;
		}

		// label length too long (invalid)
		if(b > 63)
		{
			// Pointers were handled above, so the 01 and 10 prefixes (values 64 to 191) are
			// rejected here as well.
			return Result.NO_MATCH;
		}			
		
		// lack of sufficient octets
		if(sipBuffer.remaining() < b)
		{
			return Result.NO_MATCH;
		}
		
		// reuse or create a new SipStringBuffer
		SipStringBuffer labelBuffer;
		if(m_labels.size() > m_nLabels)
		{
			labelBuffer = m_labels.get(m_nLabels);
			labelBuffer.setLength(0);
		}
		else
		{
			labelBuffer = new SipStringBuffer(64);
			m_labels.add(labelBuffer);
		}

		// copy label characters
		int i=0;
		while(i < b)
		{
			final byte ch = sipBuffer.getByte();
			if(isValidLabelChar(ch) == false)
			{
				return Result.NO_MATCH;
			}
			labelBuffer.append(ch);
			
			++i;
		}
		
		// Counted only after all characters pass the check, so a rejected label is never exposed.
		++m_nLabels;
		
		return Result.MATCH;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ws.sip.stack.parser.SipParser#write(com.ibm.ws.sip.stack.util.SipAppendable, char, byte)
	 */
	@Override
	public void write(SipAppendable appendable, boolean condensed, boolean compact) {
		
		// Written uncompressed, with no pointers, and ended by a zero octet.
		for(int i = 0; i < m_nLabels; ++i)
		{
			final SipStringBuffer labelBuffer = m_labels.get(i);

			// write the label length
			appendable.append((byte)labelBuffer.length());
			
			// write the string
			appendable.append(labelBuffer);
		}
		
		appendable.append((byte)0);
	}

	/**
	 * Write the specified domain name to the SipAppendable destination.
	 * 
	 * @param appendable
	 * @param domain
	 */
	public static void write(SipAppendable appendable, CharSequence domain) {
		
		int labelOffset = appendable.position();
		appendable.append((byte)0);

		final int n = domain.length();
		for(int i=0; i < n; ++i)
		{
			final char ch = domain.charAt(i);
			if(ch > 127)
			{
				throw new IllegalArgumentException("invalid domain name [" + domain +']');				
			}
			
			final byte b = (byte)ch;
			if(b == '.')
			{
				final int length = appendable.position() - labelOffset -1;
				if(length > 63)
				{
					throw new IllegalArgumentException("invalid domain name [" + domain +']');
				}
				
				final int saveOffset = appendable.position();
				
				// go back to the start of the label
				appendable.position(labelOffset);
				appendable.append((byte)length);
				appendable.position(saveOffset);
				labelOffset = appendable.position();
				appendable.append((byte)0);
			}
			else if(isValidLabelChar(b) == false)
			{
				throw new IllegalArgumentException("invalid domain name [" + domain +']');
			}
			else
			{
				appendable.append(b);
			}
		}

		// With a trailing dot, the placeholder written after the dot already serves as the terminator.
		if(n == 0 || domain.charAt(n - 1) != '.')
		{
			final int length = appendable.position() - labelOffset -1;
			if(length > 63)
			{
				throw new IllegalArgumentException("invalid domain name [" + domain +']');
			}
			final int saveOffset = appendable.position();
			appendable.position(labelOffset);
			appendable.append((byte)length);
			appendable.position(saveOffset);
			appendable.append((byte)0);
		}
	}
	
	@Override
	public String toString() {
		
		final SipStringBuffer buffer = s_workBuffer.get();
		buffer.setLength(0);
		
		final ArrayList<SipStringBuffer> labels = m_labels;
		final int n = m_nLabels;
		
		for(int i=0; i<n; ++i)
		{
			buffer.append(labels.get(i));
			buffer.append('.');
		}
		
		return buffer.toString();
	}
	
	/**
	 * Returns false for null. An empty string passes, and so do empty labels.
	 */
	static boolean isValidDomainName(String domain)
	{
		if(domain == null)
		{
			return false;
		}
		
		final int n = domain.length();
		
		int lablelLength = 0;
		for(int i=0; i<n; ++i)
		{
			final char ch = domain.charAt(i);
			if(ch == '.')
			{
				lablelLength = 0;
				continue;
			}
			
			++lablelLength;
			
			// labels cannot exceed 63 octets
			if(lablelLength > 63)
			{
				return false;
			}
			
			// SIP domain names only consist of ASCII characters 0-127
			if(ch > 127)
			{
				return false;
			}
			if(isValidLabelChar((byte)ch) == false)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Append a domain name the specified SipAppendable
	 * 
	 * @param appendable
	 *            SipAppendable
	 * @param domainName
	 *            String containing the domain name to append
	 */
	static void writeDomain(SipAppendable appendable, String domainName) {

		if(domainName == null)
		{
			throw new RuntimeException("null domain name");
		}
		
		final int n = domainName.length();

		int offset = appendable.position();
		// A placeholder for the first label length, filled in once the label ends. For example,
		// "a.bc" becomes 1 'a' 2 'b' 'c' 0.
		appendable.append((byte) 0);
		int i = 0;
		char ch;
		byte labelLength = 0;;
		
		while (i<n)
		{
			ch = domainName.charAt(i);

			// handle separator
			if (ch == '.') 
			{
				int saveOffset = appendable.position();
				// go back and rewrite the length byte
				appendable.position(offset);
				appendable.append(labelLength);
				appendable.position(saveOffset);
				// reset the label length
				labelLength = 0;
				// reserve room for the label length
				offset = appendable.position(); 
				appendable.append((byte) 0);
			} 
			// rest of the chars in the label
			else 
			{
				++labelLength;
				
				if(labelLength > 63)
				{
					throw new RuntimeException("label too long in ["+domainName+']');
				}
				
				// non ascii chars are not allowed
				if (ch < 0 || ch > 127)
				{
					throw new RuntimeException("invalid character in ["+domainName+']');
				}
				
				final byte b = (byte) ch;
					
				// also, some other chars are not allowed
				if (!isValidLabelChar(b))
				{
					throw new RuntimeException("invalid character in ["+domainName+']');
				}
								
				appendable.append(b);
			}					

			++i;
		}

		// With a trailing dot, the placeholder written after the dot is still zero and already
		// serves as the terminator, so nothing more is written.
		if (n == 0 || (domainName.charAt(n- 1) != '.')) 
		{
			final int saveOffset = appendable.position();

			appendable.position(offset);
			appendable.append(labelLength);
			appendable.position(saveOffset);

			appendable.append((byte) 0);
		}
	}


	/**
	 * @param ch
	 * @return
	 */
	private static boolean isValidLabelChar(byte ch) {
		
		// Letters, digits, '-' and '_' are allowed. The underscore permits labels such as _sip.
		switch(ch)
		{
		case '-':
		case '_':
			return true;

		default:
			return SipMatcher.alphanum(ch);
		}
	}
}
