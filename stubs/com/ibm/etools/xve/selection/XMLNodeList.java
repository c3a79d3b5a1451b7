// Stand-in for the visual editor's selection handling: the nodes of a selection, in order.
package com.ibm.etools.xve.selection;

public class XMLNodeList extends com.ibm.commons.xml.xpath.NodeListImpl {
	private static final long serialVersionUID = 1L;

	public void appendNode(org.w3c.dom.Node n) {
		add(n);
	}
}
