/*
 * Parses one render-kit element within a file's wrapper.
 */
package com.ibm.xsp.registry.parse;

import org.w3c.dom.Element;

public interface RenderKitParser {

    /** Parses a render-kit element; gives its id, or null. */
    String parse(ConfigWrapper wrapper, Element root);
}
