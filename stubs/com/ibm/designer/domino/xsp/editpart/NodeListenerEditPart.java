// Stand-in for the page designer's canvas edit parts: NodeListenerEditPart, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.editpart;

public class NodeListenerEditPart extends com.ibm.etools.xve.editpart.ElementEditPart {
	public NodeListenerEditPart() {}
	public org.w3c.dom.Element getElement() {return null;}
	public java.lang.Object getFacetLocationAttributeValue() {return null;}
	public void notifyChanged(org.eclipse.wst.sse.core.internal.provisional.INodeNotifier a0, int a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, int a5) {}
}
