/*
 * A renderer definition: its renderer type and component family, the kit fragment it belongs to,
 * and its facets by name.
 */
package com.ibm.xsp.registry;

import java.util.Collection;
import java.util.Iterator;

public interface FacesRendererDefinition extends FacesDefinition {

    String getRendererType();

    String getComponentFamily();

    FacesRenderKitFragment getRenderKitFragment();

    Iterator<FacesFacet> getFacets();

    Collection<String> getFacetNames();

    FacesFacet getFacet(String facetName);
}
