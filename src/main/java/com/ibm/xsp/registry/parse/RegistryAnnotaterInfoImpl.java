/*
 * Hands annotaters a design icon URL lookup, a resource bundle and the registry, all from objects
 * given to the constructor. When the icon or bundle source is null, its lookup returns null.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.registry.FacesRegistry;
import com.ibm.xsp.registry.config.IconUrlSource;
import com.ibm.xsp.registry.config.ResourceBundleSource;

import java.net.URL;
import java.util.ResourceBundle;

public class RegistryAnnotaterInfoImpl implements RegistryAnnotaterInfo {

    private IconUrlSource iconSource;

    private ResourceBundleSource bundleSource;

    private String bundlePath;

    private ResourceBundle bundle;

    /**
     * Set after the first bundle lookup, so even a null result is cached and the bundle source is
     * queried at most once per instance.
     */
    private boolean bundle_set;

    private FacesRegistry registry;

    public RegistryAnnotaterInfoImpl(IconUrlSource iconSource, ResourceBundleSource bundleSource, String bundlePath,
            FacesRegistry registry) {
        super();
        this.iconSource = iconSource;
        this.bundleSource = bundleSource;
        this.bundlePath = bundlePath;
        this.registry = registry;
    }

    @Override
    public URL getDesignIconUrl(String url) {
        if (iconSource != null) {
            return iconSource.getIconUrl(url);
        }

        return null;
    }

    @Override
    public ResourceBundle getResourceBundle() {
        if (!bundle_set) {

            if (bundleSource != null) {
                bundle = bundleSource.getBundle(bundlePath);
            }

            bundle_set = true;
        }

        return bundle;
    }

    @Override
    public FacesRegistry getRegistry() {
        return registry;
    }

}
