/*
 * Streams an XML document to an OutputStream as UTF-8 text, one element per line. The constructor
 * writes the XML declaration at once. An addElement call with empty false opens an element and
 * raises the depth, and endElement lowers it and closes the element, so every opened element needs
 * an endElement with the same name, in reverse order. Write failures in the element methods
 * surface as IllegalStateException, while the constructor and close throw IOException.
 */
package com.ibm.collaboration.realtime.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes an indented UTF-8 XML document element by element, escaping text and attribute values.
 */
public class XmlGenerator {
	private final Writer out;
	private final int indentation;
	/**
	 * Number of open elements. Each line is prefixed with depth * indentation spaces, e.g.
	 * indentation 2 at depth 3 gives 6 spaces.
	 */
	private int depth;

	public XmlGenerator(OutputStream stream, int indentation) throws IOException {
		this.out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
		this.indentation = indentation;
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
	}

	/** Opens an element, or writes it empty (closed at once). */
	public void addElement(String name, boolean empty) {
		addElement(name, null, empty);
	}

	public void addElement(String name, XmlAttribs attribs, boolean empty) {
		StringBuilder b = new StringBuilder();
		indent(b);
		b.append('<').append(name);
		if (attribs != null) {
			for (Map.Entry<String, String> a : attribs.entrySet()) {
				b.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"'); //$NON-NLS-1$
			}
		}
		b.append(empty ? "/>\n" : ">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		write(b);
		if (!empty) {
			// Only an opened element raises the depth; without the matching endElement every later
			// line stays indented one level too deep.
			depth++;
		}
	}

	/** Writes an element holding the text. */
	public void addElement(String name, String value) {
		StringBuilder b = new StringBuilder();
		indent(b);
		b.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		write(b);
	}

	public void endElement(String name) {
		// Decremented before indenting so the closing tag lines up with its opening tag.
		depth--;
		StringBuilder b = new StringBuilder();
		indent(b);
		b.append("</").append(name).append(">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		write(b);
	}

	public void close() throws IOException {
		// Closing the writer flushes the buffered text into the stream and closes the stream as
		// well.
		out.close();
	}

	private void indent(StringBuilder b) {
		for (int i = 0; i < depth * indentation; i++) {
			b.append(' ');
		}
	}

	private void write(CharSequence s) {
		try {
			out.write(s.toString());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		// Null text or a null attribute value comes out empty, e.g. <a></a> or name="".
		if (s == null) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder b = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': b.append("&lt;"); break; //$NON-NLS-1$
			case '>': b.append("&gt;"); break; //$NON-NLS-1$
			case '&': b.append("&amp;"); break; //$NON-NLS-1$
			case '"': b.append("&quot;"); break; //$NON-NLS-1$
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
