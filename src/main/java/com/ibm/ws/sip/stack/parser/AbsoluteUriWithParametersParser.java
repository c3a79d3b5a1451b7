/*
 * Parses an address in angle brackets followed by any number of ';'-prefixed generic parameters.
 * It then hands the URI and parameters to JAIN objects or writes them back as text. Parameter
 * parsers are kept in a list that grows but never shrinks across parses, and m_nGenericParams
 * counts how many of them belong to the latest parse.
 */
package com.ibm.ws.sip.stack.parser;

import com.ibm.ws.javax.sip.header.ParametersHeaderImpl;
import com.ibm.ws.sip.stack.buffers.SipBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;

import java.util.ArrayList;

import javax.sip.address.URI;

abstract class AbsoluteUriWithParametersParser extends SipStringParser
{
  private final AddrSpecParser m_uriParser = new AddrSpecParser();
  private final ArrayList<GenericParamParser> m_genericParams = new ArrayList<GenericParamParser>(4);
  private int m_nGenericParams;

  @Override
  @SuppressWarnings("boxing")
  public boolean parse(final SipBuffer<?> src)
  {
    if (!SipMatcher.laquot(src))
    {
      return false;
    }

    if (!m_uriParser.parse(src))
    {
      return false;
    }

    if (!SipMatcher.raquot(src))
    {
      return false;
    }

    // The count is reset only once the bracketed address has parsed. Entries past the count are
    // left over from earlier parses and are overwritten before reuse.
    m_nGenericParams = 0;
    int position;
    for (;;)
    {
      // The position is saved before each ';' so that a separator not followed by a valid
      // parameter can be given back.
      position = src.position();
      if (!SipMatcher.semi(src))
      {
        break;
      }

      final GenericParamParser genericParamParser;
      if (m_nGenericParams < m_genericParams.size())
      {
        genericParamParser = m_genericParams.get(m_nGenericParams);
      }
      else
      {
        genericParamParser = new GenericParamParser();
        // Growing capacity to twice the new count limits reallocations; for example, it becomes 10
        // when a fifth parser is added.
        m_genericParams.ensureCapacity(2 * (m_nGenericParams + 1));
        m_genericParams.add(genericParamParser);
      }

      if (!genericParamParser.parse(src))
      {
        break;
      }

      ++m_nGenericParams;
    }

    // Rewinds to the position saved before the last attempt, so only complete parameters are
    // consumed. For "<sip:a>;x=1;", one parameter is counted and the trailing ';' stays unread.
    src.position(position);
    return true;
  }

  @SuppressWarnings("static-method")
  URI toJainUri()
  {
    return m_uriParser.toJain();
  }

  @SuppressWarnings("static-method")
  void parametersToJain(final ParametersHeaderImpl parametersHeader)
  {
    for (int i=0; i<m_nGenericParams; ++i)
    {
      final GenericParamParser genericParamParser = m_genericParams.get(i);
      genericParamParser.parameterToJain(parametersHeader);
    }
  }

  @Override
  public void write(final SipAppendable dst, final boolean escape, final boolean lenient)
  {
    dst.append('<');
    m_uriParser.write(dst, escape, lenient);
    dst.append('>');

    for (int i=0; i<m_nGenericParams; ++i)
    {
      dst.append(';');
      m_genericParams.get(i).write(dst, escape, lenient);
    }
  }
}
