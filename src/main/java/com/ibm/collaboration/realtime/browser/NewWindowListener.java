/*
 * Decides whether a page may open a new window through Browser.addNewWindowListener, and then
 * receives that window's browser.
 */
package com.ibm.collaboration.realtime.browser;

public interface NewWindowListener {
	/** Whether the page may open the new window. */
	boolean onBeforeNewWindow(String url);

	/** The new window's browser widget. */
	void onAfterNewWindow(org.eclipse.swt.widgets.Widget newWidget);
}
