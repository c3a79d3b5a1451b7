// Stand-in for the content operations registry (com.ibm.content.operations): handlers of operations on content by type.
package com.ibm.content.operations.registry.api;

/**
 * The content operations registry.
 */
public class COR {
	private static final ContentIntrospector INTROSPECTOR = new ContentIntrospector();

	public static ContentIntrospector getContentIntrospector() {
		return INTROSPECTOR;
	}
}
