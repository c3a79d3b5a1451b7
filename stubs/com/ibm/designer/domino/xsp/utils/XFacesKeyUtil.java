// Stand-in for the page designer's page tools: the control key (namespace and tag) of a page node, or of the element
// an edit part or style owner shows; null for a node that is no element.
package com.ibm.designer.domino.xsp.utils;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;

public class XFacesKeyUtil {
	public static XPagesKey getKeyForNode(org.w3c.dom.Node node) {
		return node instanceof org.w3c.dom.Element ? new XPagesKey(node.getNamespaceURI(), node.getLocalName()) : null;
	}

	public static XPagesKey getKeyForNode(org.w3c.dom.Element element) {
		return getKeyForNode((org.w3c.dom.Node) element);
	}

	public static XPagesKey getKeyForStyleOwner(com.ibm.etools.xve.renderer.style.StyleOwner owner) {
		return owner == null ? null : getKeyForNode(owner.getElement());
	}

	public static XPagesKey getKeyForEditPart(com.ibm.etools.xve.editpart.ElementEditPart part) {
		return part == null ? null : getKeyForNode(part.getElement());
	}
}
