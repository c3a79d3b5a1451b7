// Stand-in for the visual editor's node wrapper: a canvas model object that holds a page node.
package com.ibm.etools.xve.editpart;

public class NodeWrapperImpl implements com.ibm.etools.xve.editpart.NodeWrapper {
	private org.w3c.dom.Node node;

	public NodeWrapperImpl(org.w3c.dom.Node node) {
		this.node = node;
	}

	public NodeWrapperImpl() {}

	public org.w3c.dom.Node getNode() {
		return node;
	}
}
