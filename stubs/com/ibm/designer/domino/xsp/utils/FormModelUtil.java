// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class FormModelUtil {
	public static java.lang.String getNamespaceUri() {return null;}
	public static java.lang.String getAttribute(org.w3c.dom.Element a0, java.lang.String a1) {return null;}
	public static boolean setAttribute(org.w3c.dom.Element a0, java.lang.String a1, java.lang.String a2) {return false;}
	public static java.lang.Object formatNode(org.w3c.dom.Element a0, java.lang.Object a1) {return null;}
	public static java.lang.Object formatNode(org.w3c.dom.Node a0, java.lang.Object a1) {return null;}
	public static java.lang.Object ensureRequiredNodesExist(org.w3c.dom.Document a0) {return null;}
	public static org.w3c.dom.Element getViewNode(org.w3c.dom.Document a0) {return null;}
	public static java.lang.Object getVars(org.w3c.dom.Document a0, java.lang.Object a1) {return null;}
	public static java.lang.String[] getIds(org.w3c.dom.Node a0, org.w3c.dom.Node a1) {return null;}
	public static java.lang.Object generateUniqueId(java.util.List<java.lang.String> a0, org.w3c.dom.Element a1) {return null;}
	public static java.lang.String getNamespacePrefix(org.w3c.dom.Document a0, java.lang.String a1) {return null;}
	public static java.lang.Object isXFacesNodeNamed(org.w3c.dom.Element a0, java.lang.String a1) {return null;}
	public static java.lang.Object getContainer(org.w3c.dom.Element a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static java.lang.Object createNamespacePrefix(java.lang.String a0) {return null;}
	public static java.lang.Object ensureNamespaceDeclaration(org.w3c.dom.Document a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static java.lang.Object getDefaultPrefix() {return null;}
	public static java.lang.Object getNamespaceUriForPrefix(org.w3c.dom.Document a0, java.lang.String a1) {return null;}
	public static boolean isTag(org.w3c.dom.Node a0, java.lang.String a1, java.lang.Object a2) {return false;}
	public static org.w3c.dom.Element getHTMLSpecificSection(java.lang.Object a0) {return null;}
	public static org.w3c.dom.Element createElement(org.w3c.dom.Document a0, com.ibm.xsp.registry.FacesRegistry a1, java.lang.String a2, java.lang.String a3) {return null;}
	public static java.lang.Object ensureUniqueIds(org.w3c.dom.Document a0, org.w3c.dom.Element a1, com.ibm.xsp.registry.FacesRegistry a2) {return null;}
	public static boolean isTag(org.w3c.dom.Element a0, java.lang.String a1, java.lang.Object a2) {return false;}
	public static java.lang.Object ensureUniqueIds(org.w3c.dom.Document a0, org.w3c.dom.Node a1, com.ibm.xsp.registry.FacesRegistry a2) {return null;}
	public static java.lang.Object getCustomControlDef(java.lang.Object a0, com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject a1) {return null;}
	public static java.lang.Object getNavigationRule(java.lang.Object a0, java.lang.String a1) {return null;}
	public static java.lang.Object removeNavigationRule(java.lang.Object a0, java.lang.String a1) {return null;}
	public static java.lang.Object addNavigationRule(java.lang.Object a0, java.lang.String a1, java.lang.String a2) {return null;}
	public static java.lang.Object createChildElement(org.w3c.dom.Element a0, com.ibm.xsp.registry.FacesRegistry a1, java.lang.String a2) {return null;}
	public static java.lang.Object ensureUniqueVars(org.w3c.dom.Document a0, org.w3c.dom.Element a1, java.lang.Object a2) {return null;}
	public static java.lang.Object ensureUniqueIdsGenerateIfRequested(org.w3c.dom.Document a0, org.w3c.dom.Element a1, java.lang.Object a2, boolean a3) {return null;}
	public static java.lang.String createQualifiedTagName(java.lang.Object a0, java.lang.String a1) {return null;}
	public static org.w3c.dom.NodeList getNodesWithAttributeNS(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3, java.lang.String a4, java.lang.String a5) {return null;}
	public static java.lang.Object findGlobalDefAndAddDependency(java.lang.Object a0, java.lang.Object a1, com.ibm.designer.domino.ide.resources.extensions.DesignerProject a2) {return null;}
	public static java.lang.Object getIdsExcludeList(org.w3c.dom.Document a0, java.util.ArrayList<org.w3c.dom.Node> a1) {return null;}
	public static java.lang.Object getNamespaceUri(org.w3c.dom.Element a0, org.w3c.dom.Element a1) {return null;}
	public static java.lang.String[] getIds(org.w3c.dom.Document a0, org.w3c.dom.Node a1, com.ibm.xsp.registry.FacesRegistry a2, java.lang.String a3, java.lang.String a4, boolean a5) {return null;}
	public static java.lang.Object ensureUniqueIds(org.w3c.dom.Element a0, org.w3c.dom.Node a1, com.ibm.xsp.registry.FacesRegistry a2) {return null;}
}
