// Stands in for the platform's listener of resolved live names.
package com.ibm.rcp.realtime.livenames;

public interface LiveNameListener {

	/** The name resolved, or the status of a resolved name changed. */
	void statusChanged(String lookupName, LiveName liveName);

	void resolveFailed(String lookupName, String reason);
}
