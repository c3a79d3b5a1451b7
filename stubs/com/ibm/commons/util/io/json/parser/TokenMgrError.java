// Stand-in for the commons JSON library (com.ibm.commons.util.io.json): parses JSON into Java maps and lists.
package com.ibm.commons.util.io.json.parser;

/**
 * A character the JSON reader cannot start a token with.
 */
public class TokenMgrError extends Error {
	private static final long serialVersionUID = 1L;

	public TokenMgrError(String message) {
		super(message);
	}
}
