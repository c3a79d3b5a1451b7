// Stand-in for the page designer's page tools: XSPDataUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.data;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;

public class XSPDataUtil {
	/** The elements inside the "this.name" child of an element. */
	private static class ChildCollection implements IObjectCollection {
		private final Element parent;
		private final List<Element> elements;

		ChildCollection(Element parent, String property) {
			this.parent = parent;
			this.elements = elements(XPagesDOMUtil.getAttributeElement(parent, property));
		}

		static List<Element> elements(Node holder) {
			List<Element> l = new ArrayList<Element>();
			for (Node c = holder == null ? null : holder.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element) l.add((Element) c);
			}
			return l;
		}

		public Object getParentObject() {
			return parent;
		}

		public int size() {
			return elements.size();
		}

		public Object get(int index) {
			return elements.get(index);
		}
	}

	/** The validators of the node's control: the elements inside its "this.validators" child; null when it has none. */
	public static IObjectCollection computeValidators(DataNode control) {
		Element e = (Element) control.getCurrentObject();
		return XPagesDOMUtil.getAttributeElement(e, "validators") == null ? null : new ChildCollection(e, "validators"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/** The complex value of a property of the node's control (the element inside its "this.name" child); null for none. */
	public static Object getChildForProperty(DataNode control, String property) {
		List<Element> l = ChildCollection.elements(XPagesDOMUtil.getAttributeElement((Element) control.getCurrentObject(), property));
		return l.isEmpty() ? null : l.get(0);
	}
	public static org.w3c.dom.Element getViewDataFromColumn(org.w3c.dom.Element a0) {return null;}
	/** Removes a complex value from a property of the node's control, and the property's element once it is empty. */
	public static void removeNodeFromXsp(Element value, DataNode control, String property) {
		Node holder = value.getParentNode();
		holder.removeChild(value);
		if (ChildCollection.elements(holder).isEmpty()) holder.getParentNode().removeChild(holder);
		control.resetData();
	}
	/** The validator of that tag on the node's control, null when it has none. */
	public static Element findValidatorElement(String tag, DataNode control) {
		return find(tag, control, "validators"); //$NON-NLS-1$
	}
	/**
	 * Adds a complex value (an element of that tag) to a property of the node's control, inside the property's "this.name"
	 * element (made when missing); gives a data node over the new element.
	 */
	public static DataNode addNodeToXsp(String tag, String uri, DataNode control, String property) {
		Element e = (Element) control.getCurrentObject();
		Element holder = XPagesDOMUtil.getAttributeElement(e, property);
		String prefix = e.lookupPrefix(uri);
		String p = prefix == null ? "" : prefix + ":"; //$NON-NLS-1$ //$NON-NLS-2$
		if (holder == null) {
			holder = e.getOwnerDocument().createElementNS(e.getNamespaceURI(), (e.getPrefix() == null ? "" : e.getPrefix() + ":") + "this." + property); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			e.appendChild(holder);
		}
		Element value = e.getOwnerDocument().createElementNS(uri, p + tag);
		holder.appendChild(value);
		control.resetData();
		return createDataNode(value, control.getLoader(), new DataChangeNotifier());
	}
	/** The converter of that tag on the node's control, null when it has another or none. */
	public static Element findConverterElement(String tag, DataNode control) {
		return find(tag, control, "converter"); //$NON-NLS-1$
	}

	private static Element find(String tag, DataNode control, String property) {
		for (Element v : ChildCollection.elements(XPagesDOMUtil.getAttributeElement((Element) control.getCurrentObject(), property))) {
			if (tag.equals(v.getLocalName())) return v;
		}
		return null;
	}
	/** Sets a property that holds one complex value to a new element of that tag (in place of the one it held). */
	public static DataNode addSimpleNodeToXsp(String tag, String uri, DataNode control, String property) {
		Element holder = XPagesDOMUtil.getAttributeElement((Element) control.getCurrentObject(), property);
		for (Element old : ChildCollection.elements(holder)) holder.removeChild(old);
		return addNodeToXsp(tag, uri, control, property);
	}
	public static java.lang.Object getDominoViewName(org.w3c.dom.Element a0) {return null;}
	public static java.lang.String getDominoDatabaseName(org.w3c.dom.Element a0) {return null;}
	/** Binds a data node (a panel's) to an element, seen through its class in the loader. */
	public static void setDataNode(DataNode node, Object e, ILoader loader, DataChangeNotifier notifier) {
		try {
			node.setClassDef(loader.getClassOf(e));
		} catch (NodeException x) {
			throw new IllegalArgumentException(x);
		}
		node.setDataChangeNotifier(notifier);
		node.setDataProvider(new SingleCollection(e));
	}
	/** A data node whose current object is the element. */
	public static DataNode createDataNode(Object e, ILoader loader, DataChangeNotifier notifier) {
		DataNode node = new DataNode();
		setDataNode(node, e, loader, notifier);
		return node;
	}
	public static org.w3c.dom.Element[] generateNodesBasedOnXsdComponent(org.w3c.dom.Document a0, org.eclipse.xsd.XSDComponent a1, com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet a2, org.w3c.dom.Element a3) {return null;}
	public static java.lang.Object resetDataNode(java.lang.Object a0, java.lang.Object a1, com.ibm.commons.iloader.node.DataChangeNotifier a2) {return null;}
	/** Adds a data source of that tag to the page's data, under a variable name the page doesn't use yet; gives the name. */
	public static String addDataSourceToPage(String uri, String tag, DataNode view, com.ibm.xsp.registry.FacesRegistry registry, Element root) {
		java.util.List<String> vars = java.util.Arrays.asList(com.ibm.designer.domino.xsp.utils.FormModelUtil.getVars(root.getOwnerDocument(), null));
		int n = 1;
		while (vars.contains(tag + n)) n++;
		DataNode source = addNodeToXsp(tag, uri, view, "data"); //$NON-NLS-1$
		((Element) source.getCurrentObject()).setAttribute("var", tag + n); //$NON-NLS-1$
		return tag + n;
	}
	/** The page's data sources (its "this.data" values) by variable name. */
	public static java.util.Map<String, Object> getPanelDataFromXsp(DataNode view, com.ibm.xsp.registry.FacesRegistry registry) {
		return byVar(view, "data"); //$NON-NLS-1$
	}

	private static java.util.Map<String, Object> byVar(DataNode view, String property) {
		java.util.Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
		for (Element e : ChildCollection.elements(XPagesDOMUtil.getAttributeElement((Element) view.getCurrentObject(), property))) {
			m.put(e.getAttribute("var"), e); //$NON-NLS-1$
		}
		return m;
	}
	/** The page's data sources and data contexts by variable name. */
	public static java.util.Map<String, Object> getAllDataFromXsp(DataNode view, com.ibm.xsp.registry.FacesRegistry registry) {
		java.util.Map<String, Object> m = byVar(view, "data"); //$NON-NLS-1$
		m.putAll(byVar(view, "dataContexts")); //$NON-NLS-1$
		return m;
	}
	/** The page's data contexts by variable name. */
	public static java.util.Map<String, Object> getPanelDataContextsFromXsp(DataNode view, com.ibm.xsp.registry.FacesRegistry registry) {
		return byVar(view, "dataContexts"); //$NON-NLS-1$
	}

	/** The data sources a registry defines (the definitions whose class is a data source), by tag. */
	public static java.util.Map<String, com.ibm.designer.domino.xsp.api.util.XPagesKey> getDataSourcesFromRegistry(com.ibm.xsp.registry.FacesRegistry registry) {
		java.util.Map<String, com.ibm.designer.domino.xsp.api.util.XPagesKey> m = new java.util.TreeMap<String, com.ibm.designer.domino.xsp.api.util.XPagesKey>();
		for (com.ibm.xsp.registry.FacesDefinition d : registry.findDefs()) {
			if (d.getTagName() != null && d.getJavaClass() != null && com.ibm.xsp.model.DataSource.class.isAssignableFrom(d.getJavaClass())) {
				m.put(d.getTagName(), new com.ibm.designer.domino.xsp.api.util.XPagesKey(d.getNamespaceUri(), d.getTagName()));
			}
		}
		return m;
	}
	public static org.w3c.dom.Element[] generateConverterValidatorBasedOnType(org.eclipse.xsd.XSDTypeDefinition a0, org.w3c.dom.Document a1, org.eclipse.xsd.XSDElementDeclaration a2, org.w3c.dom.Element a3) {return null;}
}
