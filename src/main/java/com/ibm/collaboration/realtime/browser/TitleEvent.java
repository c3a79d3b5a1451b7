/*
 * Carries the page's new title, with the wrapper Browser as source.
 */
package com.ibm.collaboration.realtime.browser;

import java.util.EventObject;

public class TitleEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public String title;

	public TitleEvent(Browser source, String title) {
		super(source);
		this.title = title;
	}
}
