// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.editpart;

public class NodeWrapperImpl implements com.ibm.etools.xve.editpart.NodeWrapper {
	public NodeWrapperImpl(org.w3c.dom.Node a0) {}
	public NodeWrapperImpl() {}
	public org.w3c.dom.Node getNode() {return null;}
}
