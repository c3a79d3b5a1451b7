// Stand-in for the page designer's page tools: FacetUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class FacetUtil {
	public org.w3c.dom.Element getFacets(org.w3c.dom.Element a0) {return null;}
	public static java.lang.Object setFacetKey(org.w3c.dom.Element a0, java.lang.String a1) {return null;}
	public java.lang.Object checkFacetsForDeletion(org.w3c.dom.Element a0) {return null;}
	public java.lang.Object createFacet(org.w3c.dom.Element a0, com.ibm.xsp.registry.FacesRegistry a1, java.lang.String a2, java.lang.String a3) {return null;}
	public static java.lang.Object checkFacets(org.w3c.dom.Element a0, com.ibm.xsp.registry.FacesRegistry a1) {return null;}
	public java.util.List getFacets(org.w3c.dom.Node a0, java.lang.Object a1) {return null;}
}
