/*
 * Navigation event whose public doit flag, copied back by Browser, lets a changing listener cancel
 * the move; it starts true.
 */
package com.ibm.collaboration.realtime.browser;

import java.util.EventObject;

public class LocationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public String location;
	/** Set to false to keep the browser from going to the location. */
	public boolean doit = true;

	public LocationEvent(Browser source, String location) {
		super(source);
		this.location = location;
	}
}
