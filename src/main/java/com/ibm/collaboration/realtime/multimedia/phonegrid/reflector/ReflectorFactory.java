/*
 * Holds one process-wide ReflectorInterface stored by setInstance; getInstance throws
 * IllegalStateException until one is set, and setInstance(null) makes it unset again.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.reflector;

public class ReflectorFactory {
	private static ReflectorInterface implementedClass = null;

	private ReflectorFactory() {
		// Do not instantiate this class
	}

	public static void setInstance (ReflectorInterface roleInterface) {
		implementedClass = roleInterface;
	}

	public static ReflectorInterface getInstance () {
		if (implementedClass == null) {
			throw new IllegalStateException("Reflector interface not initialized");
		}
		return implementedClass;
	}

	public static boolean isAvailable () {
		if (implementedClass == null) {
			return false;
		}
		return true;
	}
}
