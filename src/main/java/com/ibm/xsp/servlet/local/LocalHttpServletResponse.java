/*
 * Collects the response of a local page and routes its bytes to one of three sinks, chosen from
 * the object handed in. An OutputStream is written directly. A Writer is fed through an in-memory
 * byte buffer that is decoded with the current encoding on each flush. Anything else lands in an
 * internal buffer that getContent returns. Status, redirect location and headers stay in fields
 * for the caller to read after the page has run.
 */
package com.ibm.xsp.servlet.local;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * The response of a local page request: the page goes to the output stream or writer the
 * caller handed in (or is kept in memory when it gave neither), with the status and headers.
 */
public class LocalHttpServletResponse implements HttpServletResponse {

    private final LocalServletContext _context;
    /**
     * An OutputStream, a Writer, or any other value including null; any other value selects the
     * internal buffer.
     */
    private final Object _target;
    /**
     * Filled only when the target is neither a stream nor a writer, and it is the only buffer
     * resetBuffer clears.
     */
    private final ByteArrayOutputStream _buffer = new ByteArrayOutputStream();
    /**
     * Header names are case-sensitive keys, and each name keeps its values in the order they were
     * added.
     */
    private final Map<String, List<String>> _headers = new HashMap<String, List<String>>();
    private String _encoding = "UTF-8"; //$NON-NLS-1$
    private String _contentType;
    private Locale _locale = Locale.getDefault();
    private int _status = SC_OK;
    private String _redirect;
    /**
     * Set by the first byte written through getOutputStream, and by sendError, sendRedirect or
     * flushBuffer. Once set, resetBuffer and reset throw IllegalStateException.
     */
    private boolean _committed;
    private PrintWriter _writer;
    private ServletOutputStream _stream;
    /**
     * Created lazily for a Writer target. Bytes wait here until a flush decodes them into the
     * writer.
     */
    private ByteArrayOutputStream _writerStream;

    public LocalHttpServletResponse(LocalServletContext context, Object response) {
        this._context = context;
        this._target = response;
    }

    public int getStatus() {
        return _status;
    }

    public String getRedirect() {
        return _redirect;
    }

    /** What was written, when the caller handed in no stream or writer. */
    public byte[] getContent() {
        return _buffer.toByteArray();
    }

    private OutputStream out() {
        if (_target instanceof Writer) {
            return writerStream();
        }
        // For a Writer target every write goes to the writer buffer, and nothing reaches the
        // caller's writer until flush is called.
        return _target instanceof OutputStream ? (OutputStream) _target : _buffer;
    }

    private synchronized OutputStream writerStream() {
        if (_writerStream == null) {
            final Writer w = (Writer) _target;
            _writerStream = new ByteArrayOutputStream() {
                public synchronized void flush() throws IOException {
                    // The encoding is read at flush time, so a change through setContentType or
                    // setCharacterEncoding after writing changes how pending bytes are decoded.
                    w.write(toString(_encoding));
                    // Reset after writing, so the next flush does not send the same text twice.
                    reset();
                    w.flush();
                }
            };
        }
        return _writerStream;
    }

    public synchronized ServletOutputStream getOutputStream() {
        if (_stream == null) {
            // The sink is fixed when the stream is first made.
            final OutputStream out = out();
            _stream = new ServletOutputStream() {
                public void write(int b) throws IOException {
                    // The response is marked committed before delegating, so even a write that
                    // fails counts as committed.
                    _committed = true;
                    out.write(b);
                }

                public void write(byte[] b, int off, int len) throws IOException {
                    _committed = true;
                    out.write(b, off, len);
                }

                public void flush() throws IOException {
                    // For a Writer target this flush is what pushes decoded text on to the
                    // caller's writer.
                    out.flush();
                }
            };
        }
        return _stream;
    }

    public synchronized PrintWriter getWriter() throws IOException {
        if (_writer == null) {
            // For a Writer target the PrintWriter wraps the caller's writer directly, so writer
            // output goes straight there while stream output waits for a flush. For other targets,
            // characters are encoded with the encoding current at this first call.
            Writer w = _target instanceof Writer ? (Writer) _target : new OutputStreamWriter(getOutputStream(), _encoding);
            _writer = new PrintWriter(w);
        }
        return _writer;
    }

    public void addCookie(Cookie cookie) {
        // Only the name and value are kept, so path, domain and age are not recorded.
        addHeader("Set-Cookie", cookie.getName() + "=" + cookie.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public boolean containsHeader(String name) {
        return _headers.containsKey(name);
    }

    public String getHeader(String name) {
        List<String> l = _headers.get(name);
        // The first value added, or null when there is none.
        return l != null && !l.isEmpty() ? l.get(0) : null;
    }

    public String encodeURL(String url) {
        return url;
    }

    public String encodeRedirectURL(String url) {
        return url;
    }

    public String encodeUrl(String url) {
        return url;
    }

    public String encodeRedirectUrl(String url) {
        return url;
    }

    public void sendError(int sc, String msg) {
        _status = sc;
        // No error page is written: the code goes to the status, and the message goes to the
        // context log.
        _committed = true;
        _context.log("Local request error " + sc + ": " + msg); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void sendError(int sc) {
        sendError(sc, null);
    }

    public void sendRedirect(String location) {
        _status = SC_MOVED_TEMPORARILY;
        _redirect = location;
        // Replaces any earlier Location header, so only the newest is kept.
        setHeader("Location", location); //$NON-NLS-1$
        _committed = true;
    }

    public void setDateHeader(String name, long date) {
        setHeader(name, Long.toString(date));
    }

    public void addDateHeader(String name, long date) {
        addHeader(name, Long.toString(date));
    }

    public void setHeader(String name, String value) {
        // Dropping the list first makes set replace every earlier value, where add appends.
        _headers.remove(name);
        addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        List<String> l = _headers.get(name);
        if (l == null) {
            l = new ArrayList<String>();
            _headers.put(name, l);
        }
        l.add(value);
    }

    public void setIntHeader(String name, int value) {
        setHeader(name, Integer.toString(value));
    }

    public void addIntHeader(String name, int value) {
        addHeader(name, Integer.toString(value));
    }

    public void setStatus(int sc) {
        _status = sc;
    }

    public void setStatus(int sc, String sm) {
        // The message is ignored; only the code is kept.
        _status = sc;
    }

    public String getCharacterEncoding() {
        return _encoding;
    }

    public String getContentType() {
        return _contentType;
    }

    public void setCharacterEncoding(String charset) {
        _encoding = charset;
    }

    public void setContentLength(int len) {
        setIntHeader("Content-Length", len); //$NON-NLS-1$
    }

    public void setContentType(String type) {
        _contentType = type;
        int i = type != null ? type.indexOf("charset=") : -1; //$NON-NLS-1$
        if (i >= 0) {
            // The 8 is the length of "charset=". "text/html; charset=ISO-8859-1" sets the encoding
            // to ISO-8859-1, and a type with no charset leaves the encoding as it was.
            _encoding = type.substring(i + 8).trim();
        }
    }

    public void setBufferSize(int size) {
    }

    public int getBufferSize() {
        return 0;
    }

    public void flushBuffer() throws IOException {
        // The writer is flushed first, so its pending characters reach the stream before the
        // stream itself is flushed.
        if (_writer != null) {
            _writer.flush();
        }
        // For the internal buffer this flush has no effect, but the response still becomes
        // committed.
        out().flush();
        _committed = true;
    }

    public void resetBuffer() {
        if (_committed) {
            // Throws once anything was written, redirected, sent as an error or flushed.
            throw new IllegalStateException();
        }
        _buffer.reset();
    }

    public boolean isCommitted() {
        return _committed;
    }

    public void reset() {
        // Headers and status are cleared only when resetBuffer did not throw. The content type,
        // encoding, locale and redirect are kept either way.
        resetBuffer();
        _headers.clear();
        _status = SC_OK;
    }

    public void setLocale(Locale loc) {
        _locale = loc;
    }

    public Locale getLocale() {
        return _locale;
    }
}
