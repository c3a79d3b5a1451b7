// Stand-in for the group directory API's result code (outside code).
package com.ibm.swat.password;

/**
 * Result of a group directory call; compared by identity with the constants of cwaapi.
 */
public class ReturnCode {

	private final int code;

	private final String text;

	ReturnCode(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String toString() {
		return code + " " + text;
	}
}
