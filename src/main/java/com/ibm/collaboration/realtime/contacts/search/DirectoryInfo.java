/*
 * Declares a keyed bag of a person's directory attributes, with lookup, insert, key listing and a
 * copy of the whole map.
 */
package com.ibm.collaboration.realtime.contacts.search;

import java.util.Map;

/**
 * Directory attributes of a person (name, mail, phone numbers, ...), by attribute name.
 */
public interface DirectoryInfo {

	Object get(String key);

	void put(String key, Object value);

	boolean hasKey(String key);

	int getSize();

	String[] getKeys();

	/** Whether the person has any attribute. */
	boolean hasAttributes();

	/** A copy of the attributes by name. */
	Map<String, Object> getAttributes();
}
