/*
 * Wraps a person as a table row. The shown name is fixed at construction, and the row keeps string
 * attributes that extensions store per row by key.
 */
package com.ibm.collaboration.realtime.people.internal.ui;

import com.ibm.collaboration.realtime.people.Person;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of a person table: the person and the values the table's extensions keep for it.
 */
public class TablePerson {
	private final Person _person;
	private final Map<String, String> _attributes = new HashMap<String, String>();
	private final String _name;

	public TablePerson(Person person) {
		_person = person;
		// The display name is preferred, and it is read once, so later changes to the person's
		// names don't reach the row.
		_name = person.getDisplayName() != null ? person.getDisplayName() : person.getName();
	}

	public Person getPerson() {
		return _person;
	}

	public String getName() {
		return _name;
	}

	public void addAttribute(String key, String value) {
		_attributes.put(key, value);
	}

	public String getAttribute(String key) {
		return _attributes.get(key);
	}
}
