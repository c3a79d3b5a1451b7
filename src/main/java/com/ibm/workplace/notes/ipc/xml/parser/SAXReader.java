/*
 * A subclass supplies the SAX callbacks and getResultObject; a caller constructs it on an input,
 * calls Parse, then reads getResultObject. All three public constructors lead to the private one,
 * which refuses null input when the reader is built rather than when it parses.
 */
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the readers of the native side's XML messages: a SAX handler over a stream, a reader or a
 * file name; Parse() runs the subclass's callbacks over the whole document.
 */
public abstract class SAXReader extends DefaultHandler {
	private final InputSource source;

	public SAXReader(InputStream in) throws ParserException {
		this(in == null ? null : new InputSource(in));
	}

	public SAXReader(Reader in) throws ParserException {
		this(in == null ? null : new InputSource(in));
	}

	/** @param fileName the name of a file holding the message */
	public SAXReader(String fileName) throws ParserException {
		// The file name becomes a file URI system id, so the parser opens the file itself on every
		// Parse.
		this(fileName == null ? null : new InputSource(new java.io.File(fileName).toURI().toString()));
	}

	private SAXReader(InputSource source) throws ParserException {
		if (source == null)
			throw new ParserException("no input");
		this.source = source;
	}

	public void Parse() throws ParserException {
		try {
			// A new factory and parser are made on each call; a stream or reader source is read to
			// its end by the first call.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(source, this);
		} catch (ParserException e) {
			throw e;
		} catch (SAXException e) {
			throw new ParserException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ParserException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new ParserException(e.getMessage(), e);
		}
	}

	public abstract Object getResultObject();
}
