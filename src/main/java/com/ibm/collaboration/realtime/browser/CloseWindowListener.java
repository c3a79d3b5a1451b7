/*
 * Called when a page in the wrapper browser asks to close its window.
 */
package com.ibm.collaboration.realtime.browser;

public interface CloseWindowListener {
	void close(WindowEvent event);
}
