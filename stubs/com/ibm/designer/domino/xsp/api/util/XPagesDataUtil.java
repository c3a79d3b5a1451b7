// Stand-in for the page designer's page tools: the order in which the data sources a page can add are offered.
package com.ibm.designer.domino.xsp.api.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class XPagesDataUtil {
	/** The names of the data sources, sorted, those of the document server ("domino...") first. */
	public static String[] sortDataSourcesWithDominoFirst(Map<String, XPagesKey> sources) {
		List<String> domino = new ArrayList<String>(), others = new ArrayList<String>();
		for (String name : sources.keySet()) (name.startsWith("domino") ? domino : others).add(name); //$NON-NLS-1$
		Collections.sort(domino);
		Collections.sort(others);
		domino.addAll(others);
		return domino.toArray(new String[0]);
	}
}
