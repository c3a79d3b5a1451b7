// Stand-in for the visual editor's node edit parts: NodeWrapper, with only the members the components plug-in calls.
package com.ibm.etools.xve.editpart;

public interface NodeWrapper {
	org.w3c.dom.Node getNode();
}
