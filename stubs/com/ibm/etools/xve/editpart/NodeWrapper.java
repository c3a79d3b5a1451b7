// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.editpart;

public interface NodeWrapper {
	org.w3c.dom.Node getNode();
}
