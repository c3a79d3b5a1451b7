// Stand-in for the platform's widget toolbox (com.ibm.rcp.toolbox): widgets, palette and trusted sites.
package com.ibm.rcp.toolbox;

/**
 * A widget of the palette, by id.
 */
public class Widget {
	private final String id;

	public Widget(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}
}
