/*
 * Looks up messages through one ResourceHandlerImpl over the bundles "messages" and "runtime",
 * created on first use.
 */
package com.ibm.designer.runtime;

import com.ibm.xsp.core.ResourceHandlerImpl;

/**
 * Messages of the application environment, from the bundles "messages" and "runtime" of this
 * package.
 */
public class ResourceHandler {

    private static ResourceHandlerImpl s_impl;

    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    private static synchronized ResourceHandlerImpl impl() {
        if (s_impl == null) {
            s_impl = new ResourceHandlerImpl(ResourceHandler.class, "messages", "runtime"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return s_impl;
    }

    public static String getString(String key) {
        return impl().getString(key);
    }
}
