/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.ibm.workplace.noteswc.ipc;

/**
 * A native data stream that could not be opened.
 */
public class IPCStreamingException extends Exception {
	private static final long serialVersionUID = 1L;

	public IPCStreamingException(String message) {
		super(message);
	}
}
