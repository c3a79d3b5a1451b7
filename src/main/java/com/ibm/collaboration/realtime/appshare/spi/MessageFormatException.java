/*
 * A checked exception that carries only a message text, so callers must declare or catch it.
 */
package com.ibm.collaboration.realtime.appshare.spi;

/**
 * A message read from the server is not in the expected form.
 */
public class MessageFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public MessageFormatException(String message) {
		super(message);
	}
}
