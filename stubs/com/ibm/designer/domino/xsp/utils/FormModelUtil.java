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
	public static java.lang.Object ensureRequiredNodesExist(org.w3c.dom.Document a0) {return null;}
	public static org.w3c.dom.Element getViewNode(org.w3c.dom.Document a0) {return null;}
	public static java.lang.Object getVars(org.w3c.dom.Document a0, java.lang.Object a1) {return null;}
	public static java.lang.String[] getIds(org.w3c.dom.Node a0, org.w3c.dom.Node a1) {return null;}
	public static java.lang.Object generateUniqueId(java.util.List<java.lang.String> a0, org.w3c.dom.Element a1) {return null;}
	/** The prefix the page declares for the namespace ("xp" for the controls when none is declared). */
	public static String getNamespacePrefix(org.w3c.dom.Document doc, String uri) {
		String p = doc.getDocumentElement() == null ? null : doc.getDocumentElement().lookupPrefix(uri);
		return p == null && CORE.equals(uri) ? getDefaultPrefix() : p;
	}
	public static java.lang.Object isXFacesNodeNamed(org.w3c.dom.Element a0, java.lang.String a1) {return null;}
	public static java.lang.Object getContainer(org.w3c.dom.Element a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static java.lang.Object createNamespacePrefix(java.lang.String a0) {return null;}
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
	public static java.lang.Object ensureUniqueIds(org.w3c.dom.Document a0, org.w3c.dom.Element a1, com.ibm.xsp.registry.FacesRegistry a2) {return null;}
	public static boolean isTag(org.w3c.dom.Element n, String localName, Object uri) {return isTag((org.w3c.dom.Node) n, localName, uri);}
	public static java.lang.Object ensureUniqueIds(org.w3c.dom.Document a0, org.w3c.dom.Node a1, com.ibm.xsp.registry.FacesRegistry a2) {return null;}
	public static java.lang.Object getCustomControlDef(java.lang.Object a0, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a1) {return null;}
	public static java.lang.Object getNavigationRule(java.lang.Object a0, java.lang.String a1) {return null;}
	public static java.lang.Object removeNavigationRule(java.lang.Object a0, java.lang.String a1) {return null;}
	public static java.lang.Object addNavigationRule(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static java.lang.Object createChildElement(org.w3c.dom.Element a0, com.ibm.xsp.registry.FacesRegistry a1, java.lang.String a2) {return null;}
	public static java.lang.Object ensureUniqueVars(org.w3c.dom.Document a0, org.w3c.dom.Element a1, java.lang.Object a2) {return null;}
	public static java.lang.Object ensureUniqueIdsGenerateIfRequested(org.w3c.dom.Document a0, org.w3c.dom.Element a1, java.lang.Object a2, boolean a3) {return null;}
	public static String createQualifiedTagName(Object prefix, String tag) {return prefix == null || "".equals(prefix) ? tag : prefix + ":" + tag;}
	public static org.w3c.dom.NodeList getNodesWithAttributeNS(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) {return null;}
	public static java.lang.Object findGlobalDefAndAddDependency(java.lang.Object a0, java.lang.Object a1, com.ibm.designer.domino.ide.resources.extensions.DesignerProject a2) {return null;}
	public static java.lang.Object getIdsExcludeList(org.w3c.dom.Document a0, java.util.ArrayList<org.w3c.dom.Node> a1) {return null;}
	/** The namespace the document declares for the prefix. */
	public static String getNamespaceUri(org.w3c.dom.Document doc, String prefix) {return getNamespaceUriForPrefix(doc, prefix);}
	public static java.lang.String[] getIds(org.w3c.dom.Document a0, org.w3c.dom.Node a1, com.ibm.xsp.registry.FacesRegistry a2, java.lang.String a3, java.lang.String a4, boolean a5) {return null;}
	public static java.lang.Object ensureUniqueIds(org.w3c.dom.Element a0, org.w3c.dom.Node a1, com.ibm.xsp.registry.FacesRegistry a2) {return null;}
}
