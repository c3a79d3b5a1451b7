// Stand-in for the page designer's page tools: attributes of page elements, plain ones and those written as a
// "this.name" child element holding complex values.
package com.ibm.designer.domino.xsp.api.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XPagesDOMUtil {
	/** The "this.name" child element of the element, null when it has none. */
	public static Element getAttributeElement(Element e, String name) {
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && ("this." + name).equals(c.getLocalName() != null ? c.getLocalName() : ((Element) c).getTagName().replaceFirst(".*:", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
				return (Element) c;
			}
		}
		return null;
	}

	/** The value of a plain attribute, null when it is not set. */
	public static String getAttribute(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** Sets a plain attribute; null removes it. True when the element changed. */
	public static boolean setAttribute(Element e, String name, String value) {
		if (value == null) {
			if (!e.hasAttribute(name)) return false;
			e.removeAttribute(name);
			return true;
		}
		if (value.equals(getAttribute(e, name))) return false;
		e.setAttribute(name, value);
		return true;
	}

	public static java.lang.Object findGlobalDefAndAddDependency(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {return null;}
	public static org.w3c.dom.Element createElement(org.w3c.dom.Document a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3) {return null;}
	public static java.lang.Object ensureNamespaceDeclaration(org.w3c.dom.Element a0, java.lang.String a1, java.lang.String a2) {return null;}
}
