/*
 * Rewrites a properties file without the lines of the given keys, reading and writing ISO-8859-1
 * as Properties files do by default; lines starting with '#' always stay.
 */
package com.ibm.collaboration.realtime.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Removes from a properties file the lines of the given keys, keeping every other line as it
	 * is. With keysOnly the values are not compared; otherwise a line goes only when its value
	 * matches too.
	 */
	public static void removeProperties(File file, Properties props, boolean keysOnly) throws IOException {
		List<String> kept = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
			String trimmed = line.trim();
			int sep = trimmed.indexOf('=');
			// Splits at the first '='; a line without one is taken whole as the key with an empty
			// value, and "  proxy.host = a.b " gives key "proxy.host" and value "a.b".
			String key = sep < 0 ? trimmed : trimmed.substring(0, sep).trim();
			String value = sep < 0 ? "" : trimmed.substring(sep + 1).trim(); //$NON-NLS-1$
			boolean remove = !trimmed.startsWith("#") && props.containsKey(key) //$NON-NLS-1$
					&& (keysOnly || value.equals(props.getProperty(key)));
			if (!remove) {
				kept.add(line);
			}
		}
		// The whole file is replaced, each kept line followed by the platform line separator.
		Files.write(file.toPath(), kept, StandardCharsets.ISO_8859_1);
	}
}
