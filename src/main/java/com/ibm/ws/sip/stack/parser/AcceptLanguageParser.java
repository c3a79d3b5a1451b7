package com.ibm.ws.sip.stack.parser;

import com.ibm.ws.javax.sip.header.AcceptLanguageHeaderImpl;
import com.ibm.ws.javax.sip.message.HeaderList;
import com.ibm.ws.sip.stack.buffers.SipBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;

import java.util.Locale;

/**
 * Parses the Accept-Language header.
 */
class AcceptLanguageParser extends CommaSeparatedHeaderParser<LanguageParser>
{
  /**
   * False means the header was empty. toJain then emits one header with a null locale.
   */
  private boolean m_hasLanguages;

  AcceptLanguageParser()
  {
    super(8);
  }

  /**
   * {@inheritDoc}
   * @see com.ibm.ws.sip.stack.parser.SipParser#parse(SipBuffer<?>)
   */
  @Override
  public boolean parse(final SipBuffer<?> src)
  {
    // Saved so a failed list parse leaves the buffer untouched. This parse never returns false.
    final int position = src.position();
    m_hasLanguages = super.parse(src);
    if (!m_hasLanguages)
    {
      // The presence of an empty Accept-Language header field indicates that
      // no language is preferred [RFC 3261 s.20.3], so count this as a
      // success case.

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
  protected LanguageParser newValueParser()
  {
    return new LanguageParser();
  }

  void toJain(final HeaderList headerList, final boolean strict)
  {
    if (m_hasLanguages)
    {
      final int nValueParsers = getNumberOfValues();
      for (int i=0; i<nValueParsers; ++i)
      {
        // One JAIN header per listed language.
        headerList.appendHeader(getValue(i).toJain(strict));
      }
    }
    else
    {
      headerList.appendHeader(new AcceptLanguageHeaderImpl((Locale)null));
    }
  }

  @Override
  public void write(final SipAppendable dst, final boolean escape, final boolean lenient)
  {
    writeValues(dst, escape, lenient);
  }
}
