/*
 * Gives the resource bundle for a path.
 */
package com.ibm.xsp.registry.config;

import java.util.ResourceBundle;

public interface ResourceBundleSource {

    ResourceBundle getBundle(String path);
}
