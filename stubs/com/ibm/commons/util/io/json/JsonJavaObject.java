// Stand-in for the commons JSON library (com.ibm.commons.util.io.json): parses JSON into Java maps and lists.
package com.ibm.commons.util.io.json;

import java.util.LinkedHashMap;

/**
 * A JSON object as a Java map.
 */
public class JsonJavaObject extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/** @return the member as text, or null when it is absent */
	public String getString(String name) {
		Object v = get(name);
		return v == null ? null : v.toString();
	}
}
