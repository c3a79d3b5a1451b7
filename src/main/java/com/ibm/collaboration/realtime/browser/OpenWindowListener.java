/*
 * Told when the page asks for a new window, with its required flag.
 */
package com.ibm.collaboration.realtime.browser;

public interface OpenWindowListener {
	void open(WindowEvent event);
}
