package com.ibm.collaboration.realtime.browser;

/**
 * Told when the browser is about to show another page (changing; clearing doit keeps the current
 * one) and when it shows it (changed).
 */
public interface LocationListener {

	void changing(LocationEvent event);

	void changed(LocationEvent event);
}
