// Stand-in for the native document database API (lotus.domino), read from the stand-in client's notes.ini.
package lotus.domino;

/**
 * Marks the threads that use the API. The stand-in keeps no per-thread native state.
 */
public class NotesThread extends Thread {
	private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

	public static void sinitThread() {
		DEPTH.set(DEPTH.get() + 1);
	}

	public static void stermThread() {
		DEPTH.set(Math.max(0, DEPTH.get() - 1));
	}

	static boolean isInitialized() {
		return DEPTH.get() > 0;
	}
}
