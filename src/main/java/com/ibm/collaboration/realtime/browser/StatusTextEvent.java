/*
 * Carries the browser's status-bar text, with the wrapper Browser as source.
 */
package com.ibm.collaboration.realtime.browser;

import java.util.EventObject;

public class StatusTextEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public String text;

	public StatusTextEvent(Browser source, String text) {
		super(source);
		this.text = text;
	}
}
