// Stand-in for the platform's operating-system service (com.ibm.rcp.os).
package com.ibm.rcp.os.internal;

/**
 * Operating-system services of the platform.
 */
public class OSServiceImpl {
	private static final OSServiceImpl INSTANCE = new OSServiceImpl();

	public static OSServiceImpl getOSServiceImpl() {
		return INSTANCE;
	}

	/** Hints that the process's memory may be paged out; the JVM offers no such call, so it asks for a collection. */
	public void minimizeWorkingSet() {
		System.gc();
	}
}
