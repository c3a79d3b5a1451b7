// Stand-in for the commons JSON library (com.ibm.commons.util.io.json): parses JSON into Java maps and lists.
package com.ibm.commons.util.io.json;

/**
 * Makes Java objects of JSON values (objects become JsonJavaObject, arrays lists).
 */
public class JsonJavaFactory {
	public static final JsonJavaFactory instanceEx = new JsonJavaFactory();

	public JsonJavaObject createObject() {
		return new JsonJavaObject();
	}
}
