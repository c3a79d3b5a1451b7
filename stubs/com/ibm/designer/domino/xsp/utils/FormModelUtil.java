// Stand-in for the page designer's page-model helpers: the control namespace and prefix, attribute reads and writes, tag tests and element creation.
package com.ibm.designer.domino.xsp.utils;

public class FormModelUtil {
	private static final String CORE = "http://www.ibm.com/xsp/core";
	/** Namespace of the page controls. */
	public static String getNamespaceUri() {return CORE;}
	/** The attribute value, or null when the element does not have it. */
	public static String getAttribute(org.w3c.dom.Element e, String name) {return e != null && e.hasAttribute(name) ? e.getAttribute(name) : null;}
	/** Sets the attribute, or removes it for a null or empty value; true when the element changed. */
	public static boolean setAttribute(org.w3c.dom.Element e, String name, String value) {
		String old = getAttribute(e, name);
		if (value == null || value.length() == 0) { if (old == null) return false; e.removeAttribute(name); return true; }
		if (value.equals(old)) return false;
		e.setAttribute(name, value); return true;
	}
	public static java.lang.Object formatNode(org.w3c.dom.Element a0, java.lang.Object a1) {return null;}
	public static java.lang.Object formatNode(org.w3c.dom.Node a0, java.lang.Object a1) {return null;}
	/** The variable names (var attributes) used in the page, leaving out the tree of exclude. */
	public static String[] getVars(org.w3c.dom.Document doc, org.w3c.dom.Node exclude) {
		return values(doc, exclude, "var").toArray(new String[0]); //$NON-NLS-1$
	}
	/** The prefix the page declares for the namespace ("xp" for the controls when none is declared). */
	public static String getNamespacePrefix(org.w3c.dom.Document doc, String uri) {
		String p = doc.getDocumentElement() == null ? null : doc.getDocumentElement().lookupPrefix(uri);
		return p == null && CORE.equals(uri) ? getDefaultPrefix() : p;
	}
	/** Whether the element is the page control of that name (the core controls' namespace). */
	public static boolean isXFacesNodeNamed(org.w3c.dom.Element e, String localName) {return isTag(e, localName, CORE);}
	/** The nearest ancestor of e with that tag; null when there is none. */
	public static org.w3c.dom.Node getContainer(org.w3c.dom.Element e, String uri, String localName) {
		org.w3c.dom.Node n = e.getParentNode();
		while (n != null && !isTag(n, localName, uri)) n = n.getParentNode();
		return n;
	}
	public static java.lang.String createNamespacePrefix(java.lang.String a0) {return null;}
	public static java.lang.Object ensureNamespaceDeclaration(org.w3c.dom.Document a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static String getDefaultPrefix() {return "xp";}
	public static String getNamespaceUriForPrefix(org.w3c.dom.Document doc, String prefix) {return doc.getDocumentElement().lookupNamespaceURI(prefix);}
	public static boolean isTag(org.w3c.dom.Node n, String localName, Object uri) {return n instanceof org.w3c.dom.Element && localName.equals(n.getLocalName()) && String.valueOf(uri).equals(n.getNamespaceURI());}
	public static org.w3c.dom.Element getHTMLSpecificSection(java.lang.Object a0) {return null;}
	/** A new element of the namespace, with the prefix the page uses for it. */
	public static org.w3c.dom.Element createElement(org.w3c.dom.Document doc, com.ibm.xsp.registry.FacesRegistry registry, String uri, String tag) {
		String p = getNamespacePrefix(doc, uri);
		return doc.createElementNS(uri, p == null || p.length() == 0 ? tag : p + ":" + tag);
	}
	public static boolean isTag(org.w3c.dom.Element n, String localName, Object uri) {return isTag((org.w3c.dom.Node) n, localName, uri);}
	/** The registry's custom control whose composite file is the page of node; null when the page has no file name. */
	public static com.ibm.xsp.registry.FacesCompositeComponentDefinition getCustomControlDef(org.w3c.dom.Node node, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject project) {
		org.w3c.dom.Document doc = node instanceof org.w3c.dom.Document ? (org.w3c.dom.Document) node : node.getOwnerDocument();
		String uri = doc == null ? null : doc.getDocumentURI();
		if (uri == null) return null;
		String file = uri.substring(uri.lastIndexOf('/') + 1);
		for (com.ibm.xsp.registry.FacesDefinition def : project.getFacesRegistry().findDefs()) {
			if (def instanceof com.ibm.xsp.registry.FacesCompositeComponentDefinition) {
				String cf = ((com.ibm.xsp.registry.FacesCompositeComponentDefinition) def).getCompositeFile();
				if (cf != null && (cf.equals(file) || cf.endsWith("/" + file))) return (com.ibm.xsp.registry.FacesCompositeComponentDefinition) def; //$NON-NLS-1$
			}
		}
		return null;
	}
	/** The page's navigation rule for an outcome; null when it has none. */
	public static org.w3c.dom.Element getNavigationRule(org.w3c.dom.Node page, String outcome) {
		org.w3c.dom.Document doc = page instanceof org.w3c.dom.Document ? (org.w3c.dom.Document) page : page.getOwnerDocument();
		org.w3c.dom.NodeList l = doc.getElementsByTagNameNS(CORE, "navigationRule"); //$NON-NLS-1$
		for (int i = 0; i < l.getLength(); i++) {
			if (outcome.equals(((org.w3c.dom.Element) l.item(i)).getAttribute("outcome"))) return (org.w3c.dom.Element) l.item(i); //$NON-NLS-1$
		}
		return null;
	}
	public static void removeNavigationRule(org.w3c.dom.Node page, String outcome) {
		org.w3c.dom.Element rule = getNavigationRule(page, outcome);
		if (rule != null) rule.getParentNode().removeChild(rule);
	}
	/** Adds a rule sending the outcome to the page viewId, in the view's navigationRules property. */
	public static void addNavigationRule(org.w3c.dom.Node page, String outcome, String viewId) {
		org.w3c.dom.Document doc = page instanceof org.w3c.dom.Document ? (org.w3c.dom.Document) page : page.getOwnerDocument();
		org.w3c.dom.Element view = getViewNode(doc);
		String prefix = getNamespacePrefix(doc, CORE);
		org.w3c.dom.NodeList l = view.getElementsByTagNameNS(CORE, "this.navigationRules"); //$NON-NLS-1$
		org.w3c.dom.Element rules = l.getLength() > 0 ? (org.w3c.dom.Element) l.item(0) : (org.w3c.dom.Element) view.insertBefore(doc.createElementNS(CORE, createQualifiedTagName(prefix, "this.navigationRules")), view.getFirstChild()); //$NON-NLS-1$
		org.w3c.dom.Element rule = doc.createElementNS(CORE, createQualifiedTagName(prefix, "navigationRule")); //$NON-NLS-1$
		rule.setAttribute("outcome", outcome); //$NON-NLS-1$
		rule.setAttribute("viewId", viewId); //$NON-NLS-1$
		rules.appendChild(rule);
	}
	/** A new control of the core namespace, with the prefix the page uses for it, appended to the parent. */
	public static org.w3c.dom.Element createChildElement(org.w3c.dom.Element parent, com.ibm.xsp.registry.FacesRegistry registry, String tag) {
		return (org.w3c.dom.Element) parent.appendChild(createElement(parent.getOwnerDocument(), registry, CORE, tag));
	}
	public static String createQualifiedTagName(Object prefix, String tag) {return prefix == null || "".equals(prefix) ? tag : prefix + ":" + tag;}
	public static org.w3c.dom.NodeList getNodesWithAttributeNS(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) {return null;}
	public static boolean findGlobalDefAndAddDependency(java.lang.Object a0, java.lang.Object a1, com.ibm.designer.domino.ide.resources.extensions.DesignerProject a2) {return false;}
	/** The ids used in the page, leaving out those of the nodes given. */
	public static String[] getIdsExcludeList(org.w3c.dom.Document doc, java.util.ArrayList<org.w3c.dom.Node> excludes) {
		java.util.List<String> ids = new java.util.ArrayList<String>();
		for (org.w3c.dom.Node n : subtree(doc.getDocumentElement())) {
			if (!excludes.contains(n) && ((org.w3c.dom.Element) n).hasAttribute("id")) ids.add(((org.w3c.dom.Element) n).getAttribute("id")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ids.toArray(new String[0]);
	}
	/** The namespace the document declares for the prefix. */
	public static String getNamespaceUri(org.w3c.dom.Document doc, String prefix) {return getNamespaceUriForPrefix(doc, prefix);}
	/** The namespace the page declares for the prefix of the element's tag. */
	public static String getNamespaceUri(org.w3c.dom.Element root, org.w3c.dom.Element e) {
		String tag = e.getTagName();
		return root.lookupNamespaceURI(tag.indexOf(':') < 0 ? null : tag.substring(0, tag.indexOf(':')));
	}
	/** The ids of the page's controls other than the node (the stand-in does not tell the kinds of controls apart). */
	public static String[] getIds(org.w3c.dom.Document doc, org.w3c.dom.Node node, com.ibm.xsp.registry.FacesRegistry registry, String uri, String family, boolean b) {
		return getIds(doc, node);
	}
	public static void ensureUniqueIds(org.w3c.dom.Element root, org.w3c.dom.Node e, com.ibm.xsp.registry.FacesRegistry registry) {ensureUniqueIds(root.getOwnerDocument(), e, registry);}

	/** The view element of the page: the root when it is one, else the first one inside. */
	public static org.w3c.dom.Element getViewNode(org.w3c.dom.Document doc) {
		org.w3c.dom.Element root = doc.getDocumentElement();
		if (root == null || isTag(root, "view", CORE)) return root; //$NON-NLS-1$
		org.w3c.dom.NodeList l = root.getElementsByTagNameNS(CORE, "view"); //$NON-NLS-1$
		return l.getLength() > 0 ? (org.w3c.dom.Element) l.item(0) : null;
	}

	/** Makes the page's view element when the page has none; true when it had to. */
	public static boolean ensureRequiredNodesExist(org.w3c.dom.Document doc) {
		if (getViewNode(doc) != null) return false;
		org.w3c.dom.Element view = doc.createElementNS(CORE, createQualifiedTagName(getDefaultPrefix(), "view")); //$NON-NLS-1$
		view.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + getDefaultPrefix(), CORE); //$NON-NLS-1$ //$NON-NLS-2$
		doc.appendChild(view);
		return true;
	}

	/** The values of an attribute in the tree of scope, leaving out the tree of exclude. */
	private static java.util.List<String> values(org.w3c.dom.Node scope, org.w3c.dom.Node exclude, String attr) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		if (scope == null || scope == exclude) return l;
		if (scope instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) scope).hasAttribute(attr)) l.add(((org.w3c.dom.Element) scope).getAttribute(attr));
		for (org.w3c.dom.Node c = scope.getFirstChild(); c != null; c = c.getNextSibling()) l.addAll(values(c, exclude, attr));
		return l;
	}

	/** For a document, the ids used in the page, leaving out the tree of exclude; for an element, the ids of the controls under it. */
	public static String[] getIds(org.w3c.dom.Node node, org.w3c.dom.Node exclude) {
		java.util.List<String> ids = values(node, node instanceof org.w3c.dom.Document ? exclude : null, "id"); //$NON-NLS-1$
		if (node instanceof org.w3c.dom.Element && ((org.w3c.dom.Element) node).hasAttribute("id")) ids.remove(0); //$NON-NLS-1$
		return ids.toArray(new String[0]);
	}

	/** The control's tag name followed by the first number that makes an id not in use. */
	public static String generateUniqueId(java.util.List<String> used, org.w3c.dom.Element e) {
		String base = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
		int n = 1;
		while (used.contains(base + n)) n++;
		return base + n;
	}

	/** Renames the values of an attribute in the tree of e that the rest of the page (or the tree itself) already uses; with generate, e gets one when it has none. */
	private static void unique(org.w3c.dom.Document doc, org.w3c.dom.Node e, String attr, boolean generate) {
		java.util.List<String> used = values(doc, e, attr);
		if (generate && e instanceof org.w3c.dom.Element && !((org.w3c.dom.Element) e).hasAttribute(attr)) {
			((org.w3c.dom.Element) e).setAttribute(attr, generateUniqueId(used, (org.w3c.dom.Element) e));
		}
		for (org.w3c.dom.Node n : subtree(e)) {
			org.w3c.dom.Element x = (org.w3c.dom.Element) n;
			if (!x.hasAttribute(attr)) continue;
			if (used.contains(x.getAttribute(attr))) x.setAttribute(attr, generateUniqueId(used, x));
			used.add(x.getAttribute(attr));
		}
	}

	private static java.util.List<org.w3c.dom.Node> subtree(org.w3c.dom.Node e) {
		java.util.List<org.w3c.dom.Node> l = new java.util.ArrayList<org.w3c.dom.Node>();
		if (e instanceof org.w3c.dom.Element) l.add(e);
		for (org.w3c.dom.Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) l.addAll(subtree(c));
		return l;
	}

	public static void ensureUniqueIds(org.w3c.dom.Document doc, org.w3c.dom.Node e, com.ibm.xsp.registry.FacesRegistry registry) {
		unique(doc, e, "id", false); //$NON-NLS-1$
	}

	public static void ensureUniqueIdsGenerateIfRequested(org.w3c.dom.Document doc, org.w3c.dom.Element e, Object registry, boolean generate) {
		unique(doc, e, "id", generate); //$NON-NLS-1$
	}

	public static void ensureUniqueVars(org.w3c.dom.Document doc, org.w3c.dom.Element e, Object registry) {
		unique(doc, e, "var", false); //$NON-NLS-1$
	}
}
