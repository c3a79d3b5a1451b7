/*
 * Parses one accept parameter, taking "q=" followed by a qvalue as the quality value and anything
 * else as a generic parameter, and records which form matched.
 */
package com.ibm.ws.sip.stack.parser;

import com.ibm.ws.javax.sip.address.QuotedParameters;
import com.ibm.ws.sip.stack.buffers.SipBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;

class AcceptParamParser implements SipParser
{
  private boolean m_isQvalue;
  private final QvalueParser m_qValueParser = new QvalueParser();
  private final GenericParamParser m_genericParamParser = new GenericParamParser();

  @Override
  @SuppressWarnings("boxing")
  public boolean parse(final SipBuffer<?> src)
  {
    // Look for a qvalue parameter.
    if (src.remaining() < 1)
    {
      return false;
    }

    final int position = src.position();
    final byte b = src.getByte();
    // A 'q' or 'Q' must be followed by an equal sign and a valid qvalue. "q=0.5" sets the flag,
    // while "qx=1" or "q=abc" rewinds and goes to the generic parser.
    m_isQvalue = (b == 'q' || b == 'Q') && SipMatcher.equal(src) && m_qValueParser.parse(src);
    if (!m_isQvalue)
    {
      src.position(position);
      if (!m_genericParamParser.parse(src))
      {
        return false;
      }
    }
    return true;
  }

  boolean isQvalue()
  {
    return m_isQvalue;
  }

  float qValueToJain()
  {
    // -1.0F marks the absence of a q parameter.
    return m_isQvalue ? m_qValueParser.getValue() : -1.0F;
  }

  void genericParamToJain(final QuotedParameters quotedParameters)
  {
    m_genericParamParser.parameterToJain(quotedParameters);
  }

  @Override
  public void write(final SipAppendable dst, final boolean escape, final boolean lenient)
  {
    if (m_isQvalue)
    {
      // The name is always written lowercase, so "Q=1" is written back as "q=" followed by the
      // qvalue's text.
      dst.append('q').append('=');
      m_qValueParser.write(dst, escape, lenient);
    }
    else
    {
      m_genericParamParser.write(dst, escape, lenient);
    }
  }
}
