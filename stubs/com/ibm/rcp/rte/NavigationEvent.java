// Stand-in for the platform's rich text editor (com.ibm.rcp.rte), a renderer: shows the page as plain text.
package com.ibm.rcp.rte;

/**
 * A link the user follows; a listener clears doit to handle it itself.
 */
public class NavigationEvent {
	public String url;
	public boolean doit = true;

	public NavigationEvent(String url) {
		this.url = url;
	}
}
