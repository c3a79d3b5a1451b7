// Stand-in for the page designer's loader of page DOM elements: an element's class has each attribute name as a member;
// a value is the attribute's text, and an empty value removes the attribute.
package com.ibm.designer.domino.xsp.internal.loaders;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

public class XFacesDOMLoader implements ILoader {

	public IClassDef loadClass(String uri, String localName) {
		return new ElementClass(uri, localName);
	}

	public IClassDef getClassOf(Object object) throws NodeException {
		if (!(object instanceof Element)) throw new NodeException(null, "Not an element: " + object); //$NON-NLS-1$
		Element e = (Element) object;
		return new ElementClass(e.getNamespaceURI(), e.getLocalName());
	}

	public String getValue(Object object, IAttribute attribute) {
		Element e = (Element) object;
		return e.hasAttribute(attribute.getName()) ? e.getAttribute(attribute.getName()) : null;
	}

	public void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) {
		Element e = (Element) object;
		if (value == null || value.length() == 0) {
			e.removeAttribute(attribute.getName());
		} else {
			e.setAttribute(attribute.getName(), value);
		}
	}

	private class ElementClass implements IClassDef {
		private final String uri;
		private final String localName;

		ElementClass(String uri, String localName) {
			this.uri = uri;
			this.localName = localName;
		}

		public IMember getMember(final String name) {
			return new IAttribute() {
				public String getName() {
					return name;
				}
			};
		}

		public ILoader getLoader() {
			return XFacesDOMLoader.this;
		}

		/** A new element of this class in the parent's page, named with the parent's prefix for its namespace. */
		public Object newInstance(Object parent) {
			Node p = (Node) parent;
			Document doc = p instanceof Document ? (Document) p : p.getOwnerDocument();
			String prefix = p.lookupPrefix(uri);
			return doc.createElementNS(uri, prefix == null ? localName : prefix + ":" + localName); //$NON-NLS-1$
		}
	}
}
