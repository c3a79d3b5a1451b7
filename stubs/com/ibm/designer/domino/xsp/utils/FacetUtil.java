// Stand-in for the page designer's page tools: the facets of a control, kept as children of its
// <xp:this.facets> element, each named by its xp:key attribute.
package com.ibm.designer.domino.xsp.utils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.xsp.registry.FacesRegistry;

public class FacetUtil {
	private static final String NS = "http://www.ibm.com/xsp/core"; //$NON-NLS-1$
	private static final String FACETS = "this.facets"; //$NON-NLS-1$

	/** The control's facets element; null when it has none. */
	public static Element getFacets(Element control) {
		for (Node n = control.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && FACETS.equals(n.getLocalName() != null ? n.getLocalName() : ((Element) n).getTagName().replaceFirst("^.*:", ""))) //$NON-NLS-1$ //$NON-NLS-2$
				return (Element) n;
		}
		return null;
	}

	/** The control's facets element, made as its first child when missing. */
	public static Element checkFacets(Element control, FacesRegistry registry) {
		Element facets = getFacets(control);
		if (facets == null) {
			facets = control.getOwnerDocument().createElementNS(NS, qualified(control, FACETS));
			control.insertBefore(facets, control.getFirstChild());
		}
		return facets;
	}

	/** Adds a control of that tag as the facet of that key. */
	public static Element createFacet(Element control, FacesRegistry registry, String tag, String key) {
		Element facet = control.getOwnerDocument().createElementNS(NS, qualified(control, tag));
		setFacetKey(facet, key);
		checkFacets(control, registry).appendChild(facet);
		return facet;
	}

	public static void setFacetKey(Element facet, String key) {
		facet.setAttributeNS(NS, qualified(facet, "key"), key); //$NON-NLS-1$
	}

	/** Drops the facets element once no facet is left in it. */
	public static void checkFacetsForDeletion(Element control) {
		Element facets = getFacets(control);
		if (facets != null && !hasElement(facets)) control.removeChild(facets);
	}

	/** The facets of the node under that key. */
	public static List<Element> getFacets(Node node, Object key) {
		List<Element> result = new ArrayList<Element>();
		Element facets = node instanceof Element ? getFacets((Element) node) : null;
		for (Node n = facets == null ? null : facets.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && String.valueOf(key).equals(((Element) n).getAttributeNS(NS, "key"))) result.add((Element) n); //$NON-NLS-1$
		}
		return result;
	}

	private static boolean hasElement(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return true;
		return false;
	}

	private static String qualified(Element context, String local) {
		String prefix = context.getPrefix() != null ? context.getPrefix() : context.lookupPrefix(NS);
		return prefix == null ? local : prefix + ":" + local; //$NON-NLS-1$
	}
}
