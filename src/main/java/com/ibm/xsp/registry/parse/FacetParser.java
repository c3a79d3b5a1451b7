/*
 * Parses a facet element that belongs to a definition, using the file's wrapper.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesFacet;

import org.w3c.dom.Element;

public interface FacetParser {

    FacesFacet parse(FacesDefinition definition, ConfigWrapper wrapper, Element root);
}
