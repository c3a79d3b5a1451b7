/*
 * Receives the progress steps of a page load and its completion.
 */
package com.ibm.collaboration.realtime.browser;

public interface ProgressListener {
	void changed(ProgressEvent event);

	void completed(ProgressEvent event);
}
