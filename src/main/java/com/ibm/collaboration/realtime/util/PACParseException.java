/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.ibm.collaboration.realtime.util;

/**
 * A proxy auto-config file could not be found, run, or its answer read.
 */
public class PACParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public PACParseException(String message) {
		super(message);
	}
}
