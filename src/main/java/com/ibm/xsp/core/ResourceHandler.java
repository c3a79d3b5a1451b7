/*
 * Static entry point for localized text. Both lookups go to one shared ResourceHandlerImpl,
 * created on first use for the "messages" and "core" bundles that sit beside this class.
 */
package com.ibm.xsp.core;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ResourceHandler {
    private static ResourceHandlerImpl s_impl;

    private static ResourceHandlerImpl impl() {

        if (s_impl == null) {
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    // Bundle names are resolved relative to this class's package. The constructor
                    // only stores them, and the bundles load on later lookups.
                    s_impl = new ResourceHandlerImpl(ResourceHandler.class, "messages", "core");
                    return null;
                }
            });
        }

        return s_impl;
    }

    public static String getLoggingString(String key) {
        return impl().getLoggingString(key);
    }

    public static String getString(String key) {
        return impl().getString(key);
    }
}
