package com.ibm.collaboration.realtime.browser;

import java.util.EventObject;

/**
 * The loading progress of a browser's page: current of total.
 */
public class ProgressEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public int current;

	public int total;

	public ProgressEvent(Browser browser, int current, int total) {
		super(browser);
		this.current = current;
		this.total = total;
	}
}
