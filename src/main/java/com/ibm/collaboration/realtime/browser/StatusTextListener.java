/*
 * Told each time the page's status-bar text changes.
 */
package com.ibm.collaboration.realtime.browser;

public interface StatusTextListener {
	void changed(StatusTextEvent event);
}
