/*
 * Answers questions about the operating system from the lowercased os.name property, and finds
 * files of the installation from the osgi.install.area property or inside bundles. The executable
 * lookups return null instead of throwing, and the audio, video and PulseAudio checks build on the
 * operating system tests.
 */
package com.ibm.collaboration.realtime.util;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Operating system checks and the locations of the installation and of the executables shipped
 * with the client.
 */
public class OSUtils {

	/**
	 * Read and lowercased once at class load; when os.name is missing, the empty string makes
	 * every operating system test false.
	 */
	private static final String OS = System.getProperty("os.name", "").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$

	private static final String RCP_INSTALL_PROPS = "rcpinstall.properties"; //$NON-NLS-1$

	public static boolean isWin32() {
		return OS.startsWith("win"); //$NON-NLS-1$
	}

	public static boolean isLinux() {
		return OS.startsWith("linux"); //$NON-NLS-1$
	}

	public static boolean isMac() {
		return OS.startsWith("mac"); //$NON-NLS-1$
	}

	/**
	 * The installation folder (osgi.install.area), without a trailing separator; the current
	 * folder when the property is not set.
	 */
	public static String getInstallPath() {
		String path = System.getProperty("osgi.install.area", "."); //$NON-NLS-1$ //$NON-NLS-2$
		if (path.startsWith("file:")) { //$NON-NLS-1$
			// Drops the five characters of "file:"; example: "file:/opt/app/" becomes "/opt/app"
			// once the trailing slash is removed below.
			path = path.substring(5);
		}
		// Only one trailing separator is removed, and a lone "/" is kept, so the root path stays
		// valid.
		if (path.length() > 1 && (path.endsWith("/") || path.endsWith(File.separator))) { //$NON-NLS-1$
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * An executable in the installation's bin folder, or null when it is not there.
	 */
	public static String getExecutablePath(String name) {
		File file = new File(getInstallPath() + File.separator + "bin", name); //$NON-NLS-1$
		return file.exists() ? file.getPath() : null;
	}

	/**
	 * An executable shipped in the given bundle, as a file on disk, or null when the bundle or the
	 * file is absent.
	 */
	public static String getExecutablePath(String bundleId, String name) {
		Bundle bundle = Platform.getBundle(bundleId);
		if (bundle == null) {
			return null;
		}
		URL entry = bundle.getEntry(name);
		if (entry == null) {
			return null;
		}
		try {
			// FileLocator.toFileURL gives a file on disk for the entry, extracting it first when
			// the bundle is packed; the executable bit is then set so the file can be started.
			File file = new File(FileLocator.toFileURL(entry).getPath());
			if (!file.canExecute()) {
				file.setExecutable(true);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The platform's install properties (JVM arguments) in the installation folder.
	 */
	public static File getRCPInstallPropsFile() {
		return new File(getInstallPath(), RCP_INSTALL_PROPS);
	}

	/**
	 * Whether the client handles audio devices on this operating system.
	 */
	public static boolean platformSupportsAudio() {
		return isWin32() || isLinux() || isMac();
	}

	/**
	 * Whether the client handles cameras on this operating system.
	 */
	public static boolean platformSupportsVideo() {
		return isWin32() || isLinux() || isMac();
	}

	/**
	 * Whether sound can go through PulseAudio: Linux with the PulseAudio control program on the
	 * path.
	 */
	public static boolean platformSupportsPulseAudio() {
		if (!isLinux()) {
			return false;
		}
		String path = System.getenv("PATH"); //$NON-NLS-1$
		if (path != null) {
			// Looks for an executable named pactl in each PATH entry; an unset PATH gives false.
			for (String dir : path.split(File.pathSeparator)) {
				if (new File(dir, "pactl").canExecute()) { //$NON-NLS-1$
					return true;
				}
			}
		}
		return false;
	}
}
