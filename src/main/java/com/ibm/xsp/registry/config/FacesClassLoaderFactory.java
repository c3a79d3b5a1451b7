/*
 * Builds the class loader used to load classes that config files name.
 */
package com.ibm.xsp.registry.config;

import com.ibm.xsp.library.FacesClassLoader;
import com.ibm.xsp.registry.FacesClassLoaderImpl;

/**
 * Gives the class loader the runtime loads pages and definitions through.
 */
public class FacesClassLoaderFactory {

    /** Loads through the thread's context class loader (the web application's), else the one of the class. */
    public static FacesClassLoader createContext(Class<?> context) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The thread's loader wins whenever there is one, so context matters only for threads
        // without a context class loader.
        return new FacesClassLoaderImpl(loader != null ? loader : context.getClassLoader());
    }
}
