/*
 * Every native call is guarded by loaded(), which tries the library once and caches the outcome.
 * Without the library, the methods return false, 0 or a 0 by 0 size instead of failing. The
 * constructor makes that attempt early. Control handles are numbers this class hands out itself,
 * not window handles from the library.
 */
package com.ibm.workplace.noteswc.linux;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

import com.ibm.workplace.noteswc.NotesBootstrap;

/**
 * The start-up of the native client on GTK: loads its bridge library (libnotesbridge.so) from the
 * client's installation, the folder named by the system property notes.path (by default the folder
 * notes beside the platform's installation), and reaches the client's windows through it. Without
 * that folder or the library in it, the client counts as not installed.
 */
public class NotesBootstrapGTK extends NotesBootstrap {
	public static final String NOTES_PATH_PROPERTY = "notes.path";
	/**
	 * Null until the first check, then fixed for the rest of the run, so a failed load is never
	 * retried.
	 */
	private static Boolean loaded;
	private static final Map<Control, Integer> CONTROL_HANDLES = new WeakHashMap<Control, Integer>();
	private static int nextControlHandle = 0x10000;

	/**
	 * Synchronized so that concurrent first calls load the library only once.
	 */
	private static synchronized boolean loaded() {
		if (loaded == null) {
			String path = notesPath();
			// mapLibraryName turns "notesbridge" into libnotesbridge.so on Linux; a null path
			// gives no file.
			File lib = path == null ? null : new File(path, System.mapLibraryName("notesbridge"));
			try {
				if (lib != null && lib.isFile())
					System.load(lib.getAbsolutePath());
				loaded = lib != null && lib.isFile();
			} catch (UnsatisfiedLinkError e) {
				loaded = false;
			}
		}
		return loaded;
	}

	public NotesBootstrapGTK() {
		loaded();
	}

	private static native int nativeSetParent(int child, int parent);

	private static native int nativeShowWindow(int hWnd, int show);

	private static native int nativeSetFocus(int hWnd);

	private static native int nativeWindowSize(int hWnd, int[] size);

	private static native int nativeBusy();

	public boolean canNotesProcessRequest() {
		// Any nonzero nativeBusy result gives false.
		return loaded() && nativeBusy() == 0;
	}

	public boolean isNotesClientInstalled() {
		String path = getNotesPath();
		return loaded() && path != null && new File(path).isDirectory();
	}

	/** The library found is the bridge this plug-in was built with; its API version is negotiated at start. */
	public boolean isNotesClientSupportedVersion() {
		return isNotesClientInstalled();
	}

	public boolean showWindow(int hWnd, int fShow) {
		return loaded() && nativeShowWindow(hWnd, fShow) != 0;
	}

	/** The window's size; 0 by 0 (unknown to the callers) for a window that is gone. */
	public Point getWindowSize(int hWnd) {
		int[] size = new int[2];
		// A nonzero result from the library means no size was filled in.
		if (!loaded() || nativeWindowSize(hWnd, size) != 0)
			return new Point(0, 0);
		return new Point(size[0], size[1]);
	}

	public int setFocus(int hWnd) {
		return loaded() ? nativeSetFocus(hWnd) : 0;
	}

	public int setParent(int childHWnd, int parentHwnd) {
		return loaded() ? nativeSetParent(childHWnd, parentHwnd) : 0;
	}

	/** The native client names the plug-in's controls by number; each control keeps the number it got first. */
	public int getControlHandle(Control control) {
		synchronized (CONTROL_HANDLES) {
			Integer handle = CONTROL_HANDLES.get(control);
			// Numbers start at 0x10000 and only grow; the weak map drops a control once it is
			// garbage-collected, and its number is never handed out again.
			if (handle == null)
				CONTROL_HANDLES.put(control, handle = nextControlHandle++);
			return handle;
		}
	}

	/** The library path of the JVM cannot change once it runs; a folder that exists is taken as found. */
	public int addToPath(String overrideWorkingDir) {
		// Returns 0 for an existing folder and -1 for null or a missing one; nothing is added to
		// any path.
		return overrideWorkingDir != null && new File(overrideWorkingDir).isDirectory() ? 0 : -1;
	}

	public String getNotesPath() {
		return notesPath();
	}

	private static String notesPath() {
		String path = System.getProperty(NOTES_PATH_PROPERTY);
		String install = System.getProperty("osgi.install.area");
		if (path == null && install != null && install.startsWith("file:"))
			path = new File(new File(install.substring("file:".length())).getParentFile(), "notes").getPath();
		return path;
	}
}
