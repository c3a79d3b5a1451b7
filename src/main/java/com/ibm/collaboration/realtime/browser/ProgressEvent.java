/*
 * Load progress of a wrapper browser; current and total are copied straight from SWT's event.
 */
package com.ibm.collaboration.realtime.browser;

import java.util.EventObject;

public class ProgressEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public int current;
	public int total;

	public ProgressEvent(Browser source, int current, int total) {
		super(source);
		this.current = current;
		this.total = total;
	}
}
