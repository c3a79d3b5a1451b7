package com.ibm.collaboration.realtime.browser;

import java.util.EventObject;

/**
 * A page change of a browser: the page's location, and whether the change may take place.
 */
public class LocationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public String location;

	public boolean doit = true;

	public LocationEvent(Browser browser, String location) {
		super(browser);
		this.location = location;
	}
}
