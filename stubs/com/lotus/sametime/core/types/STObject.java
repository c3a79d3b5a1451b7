// Stands in for the client toolkit's base of community objects (users, servers) named by an id.
package com.lotus.sametime.core.types;

public class STObject {

	private final STId id;
	private String name;

	public STObject(STId id, String name) {
		this.id = id;
		this.name = name;
	}

	public STId getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		return o instanceof STObject && getClass() == o.getClass() && id.equals(((STObject) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return name + " <" + id + '>';
	}
}
