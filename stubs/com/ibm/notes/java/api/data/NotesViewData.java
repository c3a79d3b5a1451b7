// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.api.data;

import java.util.List;

import lotus.domino.NotesException;

/**
 * A view given by its URL (notes://server/replica/view...): its name, aliases and database.
 */
public class NotesViewData {
	private final String url;
	private String name;
	private List<String> aliases;

	public NotesViewData(String url) throws NotesException {
		if (url == null)
			throw new NotesException("no view URL");
		this.url = url;
	}

	public String getUrl() { return url; }
	public String getName() throws NotesException { return name; }
	public void setName(String name) throws NotesException { this.name = name; }
	public List<String> getAliases() throws NotesException { return aliases; }
	public void setAliases(List<String> aliases) throws NotesException { this.aliases = aliases; }

	/** @return the database of the URL's server and replica id parts, or null if it has none */
	public NotesDatabaseData getDatabaseData() {
		String[] parts = url.replaceFirst("^[a-zA-Z]+://", "").split("/");
		try {
			return parts.length < 2 ? null : new NotesDatabaseData(parts[0], null, parts[1], null);
		} catch (NotesException e) {
			return null;
		}
	}
}
