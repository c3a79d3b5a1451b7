/*
 * Because it is an IOException, any IOException handler catches it; SAXReader.Parse wraps parser
 * and configuration failures in it and keeps the cause.
 */
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.IOException;

/**
 * An IPC message that could not be read.
 */
public class ParserException extends IOException {
	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
