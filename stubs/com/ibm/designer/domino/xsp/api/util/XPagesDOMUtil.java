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

	/** Whether the project's registry defines the tag (its library is then one the page may use). */
	public static boolean findGlobalDefAndAddDependency(String uri, String tag, com.ibm.designer.domino.ide.resources.extensions.DesignerProject project) {
		return project.getFacesRegistry().findDef(uri, tag) != null;
	}
	/** A new element of the tag in the namespace, under the prefix the page gives it. */
	public static Element createElement(org.w3c.dom.Document doc, com.ibm.xsp.registry.FacesRegistry registry, String uri, String tag) {
		return com.ibm.designer.domino.xsp.utils.FormModelUtil.createElement(doc, registry, uri, tag);
	}
	/** Declares the namespace on the page's root under the prefix when the page doesn't declare it yet. */
	public static void ensureNamespaceDeclaration(Element root, String uri, String prefix) {
		if (root.lookupPrefix(uri) == null) root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, uri); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
