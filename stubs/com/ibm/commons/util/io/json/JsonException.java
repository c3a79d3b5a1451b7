// Stand-in for the commons JSON library (com.ibm.commons.util.io.json): parses JSON into Java maps and lists.
package com.ibm.commons.util.io.json;

/**
 * Text that is no JSON.
 */
public class JsonException extends Exception {
	private static final long serialVersionUID = 1L;

	public JsonException(String message) {
		super(message);
	}
}
