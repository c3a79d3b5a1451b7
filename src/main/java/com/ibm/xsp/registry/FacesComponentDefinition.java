/*
 * The definition of a component: its type, family and renderer type, and its facets by name.
 */
package com.ibm.xsp.registry;

import java.util.Collection;
import java.util.Iterator;

public interface FacesComponentDefinition extends FacesDefinition {

    String getComponentType();

    String getComponentFamily();

    String getRendererType();

    Iterator<FacesFacet> getFacets();

    Collection<String> getFacetNames();

    FacesFacet getFacet(String facetName);
}
