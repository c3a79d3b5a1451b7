// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.internal.views;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.notes.java.ui.views.NotesUIViewEntry;

/**
 * Reads the rows of a view the client sends: &lt;entries&gt; with one &lt;entry url="..."/&gt; per
 * row, or &lt;error message="..."/&gt;.
 */
public class ViewReaderWrapper {
	private final List<Object> entries = new ArrayList<Object>();
	private String error;

	public ViewReaderWrapper(InputStream in) throws ClassNotFoundException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			if (root.getTagName().equals("error"))
				error = root.getAttribute("message");
			NodeList list = root.getElementsByTagName("entry");
			for (int i = 0; i < list.getLength(); i++)
				entries.add(new ViewEntry(((Element) list.item(i)).getAttribute("url")));
		} catch (Exception e) {
			error = String.valueOf(e.getMessage());
		}
	}

	public ViewReaderError getError() {
		return new ViewReaderError(error);
	}

	public Set<NotesUIViewEntry> getDocumentSummaries() {
		return listToSet(entries);
	}

	protected Set<NotesUIViewEntry> listToSet(List list) {
		Set<NotesUIViewEntry> set = new LinkedHashSet<NotesUIViewEntry>();
		for (Object o : list)
			if (o instanceof NotesUIViewEntry)
				set.add((NotesUIViewEntry) o);
		return set;
	}
}
