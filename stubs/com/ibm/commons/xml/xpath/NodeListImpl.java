// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.xml.xpath;

public class NodeListImpl {
	public java.lang.Object add(com.ibm.etools.xve.editpart.NodeWrapperImpl a0) {return null;}
}
