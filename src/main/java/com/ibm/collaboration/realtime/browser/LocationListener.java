/*
 * Told before a navigation, which it may veto, and after it.
 */
package com.ibm.collaboration.realtime.browser;

public interface LocationListener {
	void changing(LocationEvent event);

	void changed(LocationEvent event);
}
