/*
 * Parses a config file's root element, giving a library fragment.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.registry.FacesLibraryFragment;

import org.w3c.dom.Element;

public interface FacesConfigParser {

    FacesLibraryFragment parse(ConfigWrapper wrapper, Element root);
}
