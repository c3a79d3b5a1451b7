/*
 * Parses an absolute path made of '/'-separated segments into m_path, decoding %-escapes as it
 * goes. Each segment is made of ';'-separated runs of path characters. Each level reads one byte
 * of lookahead and steps back when that byte is not the separator it expects, so parsing stops
 * just before the first byte that cannot belong to the path. write turns m_path back into text,
 * re-escaping when asked. m_path is reused, so getPath and toJainUri reflect only the most recent
 * successful parse.
 */
package com.ibm.ws.sip.stack.parser;

import com.ibm.ws.javax.sip.address.UriImpl;
import com.ibm.ws.sip.stack.buffers.SipBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;
import com.ibm.ws.sip.stack.util.SipStringBuffer;

import javax.sip.address.URI;

/**
 * Parses the non-terminals abs-path, path-segments, and segment.
 */
class AbsPathParser implements SipParser
{
  private final SipStringBuffer m_path = new SipStringBuffer(32);

  @Override
  @SuppressWarnings("boxing")
  public boolean parse(final SipBuffer<?> src)
  {
    // A path must start with '/'; an empty buffer or any other first byte fails the parse.
    if (src.remaining() < 1 || src.getByte() != '/')
    {
      return false;
    }

    m_path.setLength(0);
    m_path.append('/');

    pathSegments(src);
    return true;
  }

  private void pathSegments(final SipBuffer<?> src)
  {
    segment(src);
    while (src.remaining() > 0)
    {
      final byte b = src.getByte();
      if (b != '/')
      {
        src.position(src.position() - 1);
        break;
      }

      m_path.append('/');
      segment(src);
    }
  }

  private void segment(final SipBuffer<?> src)
  {
    param(src);
    while (src.remaining() > 0)
    {
      final byte b = src.getByte();
      if (b != ';')
      {
        src.position(src.position() - 1);
        break;
      }

      m_path.append(';');
      param(src);
    }
  }

  private void param(final SipBuffer<?> src)
  {
    // A param may be empty, so "/a;;b" and "//" are accepted with empty pieces.
    while (pchar(src))
    {
      // Just iterate.
    }
  }

  private boolean pchar(final SipBuffer<?> src)
  {
    if (src.remaining() < 1)
    {
      return false;
    }

    final byte b = src.getByte();
    if (pcharUnreserved(b))
    {
      m_path.append((char)b);
      return true;
    }

    // index is the position of the byte just read, and it is used to put that byte back when it is
    // not a path character.
    final int index = src.position() - 1;
    if (b == '%')
    {
      // We need to rewind prior to calling escaped().
      src.position(index);
      // escaped reads the escape starting from the '%' itself and returns -1 when no valid escape
      // follows; otherwise its decoded value is stored in m_path as a single char.
      final int escaped = SipMatcher.escaped(src);
      if (escaped != -1)
      {
        m_path.append((char)escaped);
        return true;
      }
    }

    // A '%' without a valid escape, or any other byte, is put back and ends the current param.
    src.position(index);
    return false;
  }

  private static boolean pcharUnreserved(final byte b)
  {
    if (SipMatcher.unreserved(b))
    {
      return true;
    }

    // Beyond the unreserved set, these seven characters are also allowed unescaped in a path.
    switch (b)
    {
      case '$':
      case '&':
      case '+':
      case ',':
      case ':':
      case '=':
      case '@':
        return true;
      default:
        return false;
    }
  }

  @SuppressWarnings("static-method")
  SipStringBuffer getPath()
  {
    return m_path;
  }

  /**
   * JSIP-UNCLEAR: Do we support "/" as an abs-path URI field?
   * @see javax.sip.address.AddressFactory#createURI(String)
   */
  @SuppressWarnings("static-method")
  URI toJainUri()
  {
    final String uriText = m_path.toString();
    // The URI has no scheme, and its text is the decoded path.
    return new UriImpl(null, uriText);
  }

  @Override
  public void write(final SipAppendable dst, final boolean escape, final boolean lenient)
  {
    if (!escape)
    {
      // Without escaping, m_path is written as stored, so decoded escapes appear as raw
      // characters.
      dst.append(m_path);
      return;
    }

    // Chars below 128 that are not pchars, except '/' and ';', are re-escaped. Chars 128 and above
    // are written as they are.
    final int length = m_path.length();
    for (int i=0; i<length; ++i)
    {
      final char c = m_path.charAt(i);
      if (c == '/' || c == ';')
      {
        dst.append(c);
      }
      else if (c < 128)
      {
        final byte b = (byte)c;
        if (pcharUnreserved(b))
        {
          dst.append(b);
        }
        else
        {
          dst.escape(c);
        }
      }
      else
      {
        dst.append(c);
      }
    }
  }
}
