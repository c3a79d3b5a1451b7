// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.editpart;

public class NodeListenerEditPart extends com.ibm.etools.xve.editpart.ElementEditPart {
	public NodeListenerEditPart() {}
	public org.w3c.dom.Element getElement() {return null;}
	public java.lang.Object getFacetLocationAttributeValue() {return null;}
}
