// Stand-in for the XML toolkit's node list: a java.util.List of nodes that is also a DOM NodeList.
package com.ibm.commons.xml.xpath;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeListImpl extends ArrayList<Object> implements NodeList {
	private static final long serialVersionUID = 1L;

	public Node item(int index) {
		Object o = index >= 0 && index < size() ? get(index) : null;
		return o instanceof Node ? (Node) o : null;
	}

	public int getLength() {
		return size();
	}
}
