// Stand-in for the visual editor's selection handling: a selection of whole nodes.
package com.ibm.etools.xve.selection;

public class XMLNodeSelectionMediator extends XMLSelectionMediator {
	private XMLNodeList nodeList;

	public void setNodeList(XMLNodeList nodeList) {
		this.nodeList = nodeList;
	}

	public XMLNodeList getNodeList() {
		return nodeList;
	}
}
