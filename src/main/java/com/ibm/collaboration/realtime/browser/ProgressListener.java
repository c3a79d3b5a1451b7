package com.ibm.collaboration.realtime.browser;

/**
 * Told how far the browser has loaded its page, and when it has loaded it.
 */
public interface ProgressListener {

	void changed(ProgressEvent event);

	void completed(ProgressEvent event);
}
