/*
 * Window open or close event; browser starts as the source wrapper and is transient, so
 * serialization skips it.
 */
package com.ibm.collaboration.realtime.browser;

import java.util.EventObject;

public class WindowEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The browser the window shows. */
	public transient Browser browser;

	/** Whether the page needs the window it asks for. */
	public boolean required;

	public WindowEvent(Browser source) {
		super(source);
		this.browser = source;
	}
}
