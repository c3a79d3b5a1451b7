// Stand-in for the document server's Java API: the threads that call it.
package lotus.domino;

/**
 * Marks the threads that use the API. The stand-in keeps no per-thread state.
 */
public class NotesThread extends Thread {
	/**
	 * This does nothing here, whereas the real call sets up the thread for the API.
	 */
	public static void sinitThread() {
	}

	public static void stermThread() {
	}
}
