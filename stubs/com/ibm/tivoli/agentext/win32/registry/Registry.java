// Stand-in for a systems-management agent's Windows registry reader: asks Windows' reg.exe; there is no registry elsewhere.
package com.ibm.tivoli.agentext.win32.registry;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Registry {

	/**
	 * The string value of a registry entry.
	 *
	 * @param key full key, e.g. \HKEY_CURRENT_USER\Software\...
	 */
	public static String getString(String key, String name) throws RegistryException {
		if (!System.getProperty("os.name", "").toLowerCase().startsWith("win")) {
			throw new RegistryException("no registry on this system");
		}
		String k = key.startsWith("\\") ? key.substring(1) : key;
		try {
			Process p = new ProcessBuilder("reg", "query", k, "/v", name).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String value = null;
			for (String line; (line = r.readLine()) != null;) {
				String[] parts = line.trim().split("\\s{2,}|\\t", 3);
				if (parts.length == 3 && parts[0].equalsIgnoreCase(name)) {
					value = parts[2];
				}
			}
			if (p.waitFor() != 0 || value == null) {
				throw new RegistryException(key + "\\" + name + " not found");
			}
			return value;
		} catch (RegistryException e) {
			throw e;
		} catch (Exception e) {
			throw new RegistryException(e.toString());
		}
	}
}
