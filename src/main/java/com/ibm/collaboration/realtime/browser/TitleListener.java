/*
 * Told each time the page's title changes.
 */
package com.ibm.collaboration.realtime.browser;

public interface TitleListener {
	void changed(TitleEvent event);
}
