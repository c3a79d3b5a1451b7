/*
 * Copies the content of a URL into a named file in a bundle's state location, creating the folder
 * when needed and overwriting an earlier file of that name.
 */
package com.ibm.collaboration.realtime.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.Platform;

/**
 * Network helpers.
 */
public class NetUtils {

	/**
	 * Downloads a URL into a file of the given bundle's state location and returns that file.
	 */
	public static File createLocalFileFromRemoteUrl(URL url, String bundleId, String fileName) throws IOException {
		File dir = Platform.getStateLocation(Platform.getBundle(bundleId)).toFile();
		dir.mkdirs();
		File file = new File(dir, fileName);
		InputStream in = url.openStream();
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			// Closed in finally so the connection's stream is released even when the copy fails.
			in.close();
		}
		return file;
	}
}
