/*
 * Stands in for a real delta listener by ignoring every add and remove event.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

/**
 * The listener a PersonModel holds while nobody listens: it ignores every change.
 */
public class NullDeltaListener implements IDeltaListener {

	/**
	 * One shared instance is enough because the listener holds no state.
	 */
	private static final NullDeltaListener soleInstance = new NullDeltaListener();

	public static NullDeltaListener getSoleInstance() {
		return soleInstance;
	}

	public void add(DeltaEvent de) {
	}

	public void remove(DeltaEvent de) {
	}
}
