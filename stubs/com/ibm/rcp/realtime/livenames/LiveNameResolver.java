// Stands in for the platform's resolver of names to live names.
package com.ibm.rcp.realtime.livenames;

public interface LiveNameResolver {

	void addLiveNameListener(LiveNameListener l);

	void removeLiveNameListener(LiveNameListener l);

	/**
	 * Resolves the name; listeners are told when it resolves or fails. Returns the live name at
	 * once when it is already known, else null.
	 */
	LiveName resolve(String name);

	void resolve(String[] names);

	/** Stops telling the listeners about these names. */
	void ignore(String[] names);

	void dispose();
}
