/*
 * Parses a scheme and ':' followed by either a hierarchical part or an opaque part. It keeps the
 * scheme text and records which of the two sub-parsers matched, and write and toJainUri rebuild
 * the text from those. The hierarchical form is tried first; the opaque form is tried only after
 * rewinding to just past the colon. toJainUri maps the scheme to a shared lowercase constant when
 * it matches one of the known schemes ignoring case, and otherwise looks it up in a shared string
 * cache.
 */
package com.ibm.ws.sip.stack.parser;

import com.ibm.ws.javax.sip.address.UriImpl;
import com.ibm.ws.sip.stack.buffers.SipBuffer;
import com.ibm.ws.sip.stack.util.SipAppendable;
import com.ibm.ws.sip.stack.util.SipStringBuffer;
import com.ibm.ws.sip.stack.util.StringCache;
import com.ibm.ws.sip.stack.util.StringUtils;

import javax.sip.address.URI;

/**
 * Parses the non-terminal absoluteURI.
 */
public class AbsoluteUriParser implements SipParser
{
  @SuppressWarnings("hiding")
  private final SipStringBuffer m_scheme = new SipStringBuffer(8);
  private final HierPartParser m_hierPartParser = new HierPartParser();
  private final OpaquePartParser m_opaquePartParser = new OpaquePartParser();
  /**
   * True when the most recent parse matched the hierarchical form; write uses it to choose which
   * sub-parser to replay.
   */
  private boolean m_isHier;

  private static final String SIP = "sip";
  private static final String SIPS = "sips";
  private static final String TEL = "tel";
  private static final String FAX = "fax";
  private static final String MODEM = "modem";
  private static final String HTTP = "http";
  private static final String HTTPS = "https";
  private static final String MAILTO = "mailto";

  /**
   * Static, so it is shared by every parser instance.
   */
  private static final StringCache s_cache = new StringCache(8);
  /**
   * Each thread gets its own conversion buffer, so toJainUri calls on different threads never
   * share it even though the field is static.
   */
  private static final ThreadLocal<SipStringBuffer> s_conversionBuffer =
    new ThreadLocal<SipStringBuffer>() {
      @Override
      protected SipStringBuffer initialValue()
      {
        return new SipStringBuffer(64);
      }
    };

  @Override
  @SuppressWarnings("boxing")
  public boolean parse(final SipBuffer<?> src)
  {
    if (!scheme(src))
    {
      return false;
    }

    // The scheme must be followed directly by ':'; "sip:" passes and "sip :" fails.
    if (src.remaining() < 1 || src.getByte() != ':')
    {
      return false;
    }

    // This is the position just past the colon, so the opaque attempt starts from the same place
    // the hierarchical one did.
    final int position = src.position();
    m_isHier = m_hierPartParser.parse(src);
    if (!m_isHier)
    {
      src.position(position);
      if (!m_opaquePartParser.parse(src))
      {
        return false;
      }
    }

    return true;
  }

  private boolean scheme(final SipBuffer<?> src)
  {
    if (src.remaining() < 1)
    {
      return false;
    }

    // The first byte must be a letter, so "1abc" fails here.
    byte b = src.getByte();
    if (!SipMatcher.alpha(b))
    {
      return false;
    }

    // A scheme is an alpha character followed by any of the
    // alpha | digit | "+" | "-" | "." characters.

    m_scheme.setLength(0);
    m_scheme.append((char)b);

    while (src.remaining() > 0)
    {
      b = src.getByte();
      if (SipMatcher.alpha(b) || SipMatcher.digit(b) ||
          b == '+' || b == '-' || b == '.')
      {
        m_scheme.append((char)b);
      }
      else
      {
        // The first byte outside the allowed set is put back, which leaves the ':' for parse to
        // check.
        src.position(src.position() - 1);
        break;
      }
    }

    return true;
  }

  private static String wellKnownScheme(final CharSequence csq)
  {
    final int length = csq.length();
    // The shortest known scheme has three letters, so shorter text skips all comparisons.
    if (length < 3)
    {
      return null;
    }

    // Dispatching on the first letter, and for 's' and 'h' also on length, keeps most lookups to
    // one comparison. Example: "SIPS" has first letter 'S' and length 4, so only the "sips"
    // comparison runs and the lowercase constant is returned.
    switch (csq.charAt(0))
    {
      case 's':
      case 'S':
        switch (length)
        {
          case 3:
            if (StringUtils.equalsIgnoreCase(csq, SIP))
            {
              return SIP;
            }
            break;
          case 4:
            if (StringUtils.equalsIgnoreCase(csq, SIPS))
            {
              return SIPS;
            }
            break;
          // No default case.
        }
        break;
      case 't':
      case 'T':
        if (StringUtils.equalsIgnoreCase(csq, TEL))
        {
          return TEL;
        }
        break;
      case 'f':
      case 'F':
        if (StringUtils.equalsIgnoreCase(csq, FAX))
        {
          return FAX;
        }
        break;
      case 'm':
      case 'M':
        if (StringUtils.equalsIgnoreCase(csq, MODEM))
        {
          return MODEM;
        }
        else if (StringUtils.equalsIgnoreCase(csq, MAILTO))
        {
          return MAILTO;
        }
        break;
      case 'h':
      case 'H':
        switch (length)
        {
          case 4:
            if (StringUtils.equalsIgnoreCase(csq, HTTP))
            {
              return HTTP;
            }
            break;
          case 5:
            if (StringUtils.equalsIgnoreCase(csq, HTTPS))
            {
              return HTTPS;
            }
            break;
          // No default case.
        }
      break;
      // No default case.
    }

    return null;
  }

  @SuppressWarnings("static-method")
  URI toJainUri()
  {
    String schemeName = wellKnownScheme(m_scheme);
    if (schemeName == null)
    {
      // Unknown schemes go through the shared cache, keyed by the buffer's contents, to get a
      // String for this scheme text.
      schemeName = (String)s_cache.get(m_scheme);
    }

    final SipStringBuffer sb = s_conversionBuffer.get();
    sb.setLength(0);
    // The text is rebuilt unescaped and begins with the scheme and ':', followed by the part that
    // matched.
    write(sb, false, false);
    final String uriText = sb.toString();

    return new UriImpl(schemeName, uriText);
  }

  @Override
  public void write(final SipAppendable dst, final boolean escape, final boolean lenient)
  {
    // The scheme is written as it was read, keeping its original case, whereas toJainUri passes
    // known schemes as lowercase constants.
    dst.append(m_scheme).append(':');
    if (m_isHier)
    {
      m_hierPartParser.write(dst, escape, lenient);
    }
    else
    {
      m_opaquePartParser.write(dst, escape, lenient);
    }
  }
}
