package com.ibm.ws.sip.stack.parser;

import com.ibm.ws.javax.sip.header.AcceptEncodingHeaderImpl;
import com.ibm.ws.javax.sip.message.HeaderList;
import com.ibm.ws.sip.stack.buffers.SipBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;

import java.text.ParseException;

/**
 * Parses the "Accept-Encoding" header.
 */
class AcceptEncodingParser extends CommaSeparatedHeaderParser<EncodingParser>
{
  /**
   * False means the header was empty. toJain then emits one header with no encoding.
   */
  private boolean m_hasEncodings;

  AcceptEncodingParser()
  {
    super(8);
  }

  /**
   * Parses the "Accept-Encoding" header.
   */
  @Override
  @SuppressWarnings("boxing")
  public boolean parse(final SipBuffer<?> src)
  {
    // Saved so a failed list parse leaves the buffer as if nothing was read. This parse never
    // returns false.
    final int position = src.position();
    m_hasEncodings = super.parse(src);
    if (!m_hasEncodings)
    {
      // The presence of an empty Accept-Encoding header field indicates that
      // no content encoding is acceptable [RFC 3261 s.20.2], so count this
      // as a success case.

      // Reset the buffer's position to just prior to further white space.
      src.position(position);
    }

    return true;
  }

  /**
   * {@inheritDoc}
   * @see com.ibm.ws.sip.stack.parser.CommaSeparatedHeaderParser#newValueParser()
   */
  @SuppressWarnings("static-method")
  @Override
  protected EncodingParser newValueParser()
  {
    return new EncodingParser();
  }

  void toJain(final HeaderList headerList, final boolean strict)
  {
    if (m_hasEncodings)
    {
      final int nValueParsers = getNumberOfValues();
      for (int i=0; i<nValueParsers; ++i)
      {
        // One JAIN header per listed encoding.
        headerList.appendHeader(getValue(i).toJain(strict));
      }
    }
    else
    {
      final AcceptEncodingHeaderImpl acceptEncodingHeader;
      try
      {
        acceptEncodingHeader = new AcceptEncodingHeaderImpl(null, false);
      }
      catch (final ParseException pe)
      {
        // toJain declares no checked exceptions, so the ParseException is wrapped.
        throw new RuntimeException(pe);
      }
      headerList.appendHeader(acceptEncodingHeader);
    }
  }

  @Override
  public void write(final SipAppendable dst, final boolean escape, final boolean lenient)
  {
    writeValues(dst, escape, lenient);
  }
}
