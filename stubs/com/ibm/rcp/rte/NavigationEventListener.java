// Stand-in for the platform's rich text editor (com.ibm.rcp.rte), a renderer: shows the page as plain text.
package com.ibm.rcp.rte;

/**
 * Told when the user follows a link.
 */
public interface NavigationEventListener {
	void navigate(NavigationEvent event);
}
