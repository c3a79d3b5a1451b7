/*
 * Handed to annotaters: the registry, plus a way to resolve design icon URLs and the bundle of
 * display strings.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.registry.FacesRegistry;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * What annotaters of a registry read: design icons and the bundle of display strings.
 */
public interface RegistryAnnotaterInfo {

    URL getDesignIconUrl(String url);

    ResourceBundle getResourceBundle();

    FacesRegistry getRegistry();
}
