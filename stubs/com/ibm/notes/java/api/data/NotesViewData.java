// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.api.data;

import java.util.List;

/**
 * A view given by its URL (notes://server/replica/view...): its name, aliases and database.
 */
public class NotesViewData {
	private final String url;
	private String name;
	private List<String> aliases;

	public NotesViewData(String url) {
		this.url = url;
	}

	public String getUrl() { return url; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public List<String> getAliases() { return aliases; }
	public void setAliases(List<String> aliases) { this.aliases = aliases; }

	/** @return the database of the URL's server and replica id parts, or null if it has none */
	public NotesDatabaseData getDatabaseData() {
		if (url == null)
			return null;
		String[] parts = url.replaceFirst("^[a-zA-Z]+://", "").split("/");
		return parts.length < 2 ? null : new NotesDatabaseData(parts[0], null, parts[1], null);
	}
}
