// Stand-in for the page designer's loader of page DOM elements: an element's class has each attribute name as a member;
// a value is the attribute's text, and an empty value removes the attribute.
package com.ibm.designer.domino.xsp.internal.loaders;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ICollection;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;

public class XFacesDOMLoader implements ILoader {

	public IClassDef loadClass(String uri, String localName) throws NodeException {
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

	/** The first element inside the element's "this.name" child. */
	public Object getObject(Object object, IAttribute attribute) {
		Element holder = XPagesDOMUtil.getAttributeElement((Element) object, attribute.getName());
		for (Node c = holder == null ? null : holder.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) return c;
		}
		return null;
	}

	/** Sets the complex value a member of the element holds, inside its "this.name" child (made when missing). */
	public void setObject(Object object, IAttribute attribute, Object value, DataChangeNotifier notifier) {
		Element holder = holder((Element) object, attribute.getName());
		while (holder.getFirstChild() != null) holder.removeChild(holder.getFirstChild());
		holder.appendChild((Node) value);
	}

	/** The elements inside the element's "this.name" child, where objects can be added and removed. */
	public IObjectCollection getObjectCollection(final Object object, final ICollection member) {
		return new IObjectCollection() {
			private List<Element> elements() {
				List<Element> l = new ArrayList<Element>();
				Element holder = XPagesDOMUtil.getAttributeElement((Element) object, member.getName());
				for (Node c = holder == null ? null : holder.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) l.add((Element) c);
				}
				return l;
			}

			public Object getParentObject() {
				return object;
			}

			public int size() {
				return elements().size();
			}

			public Object get(int index) {
				return elements().get(index);
			}

			@Override
			public void add(int index, Object value, DataChangeNotifier notifier) {
				List<Element> l = elements();
				Element holder = holder((Element) object, member.getName());
				holder.insertBefore((Node) value, index < l.size() ? l.get(index) : null);
			}

			@Override
			public void remove(int index, DataChangeNotifier notifier) {
				Element e = elements().get(index);
				e.getParentNode().removeChild(e);
			}
		};
	}

	private static Element holder(Element e, String name) {
		Element holder = XPagesDOMUtil.getAttributeElement(e, name);
		if (holder == null) {
			String prefix = e.getPrefix();
			holder = e.getOwnerDocument().createElementNS(e.getNamespaceURI(), (prefix == null ? "" : prefix + ":") + "this." + name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			e.appendChild(holder);
		}
		return holder;
	}

	public void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) {
		Element e = (Element) object;
		if (value == null || value.length() == 0) {
			e.removeAttribute(attribute.getName());
		} else {
			e.setAttribute(attribute.getName(), value);
		}
	}

	private static class Member implements IAttribute, ICollection {
		private final String name;

		Member(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public IClassDef getTypeDef() {
			return null;
		}
	}

	private class ElementClass implements IClassDef {
		private final String uri;
		private final String localName;

		ElementClass(String uri, String localName) {
			this.uri = uri;
			this.localName = localName;
		}

		/** Any name is a member: a plain attribute, or the list of complex values inside "this.name". */
		public IMember getMember(final String name) {
			return new Member(name);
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
