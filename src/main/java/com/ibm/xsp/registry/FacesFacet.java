/*
 * A named facet, with extra values stored per key.
 */
package com.ibm.xsp.registry;

public interface FacesFacet {

    String getFacetName();

    Object getExtension(String key);

    void setExtension(String key, Object value);
}
