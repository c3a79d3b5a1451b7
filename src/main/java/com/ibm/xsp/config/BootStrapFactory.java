/*
 * Chooses the bootstrap class at run time from a system property, loads it through the thread's
 * context class loader and instantiates it; with no property set it returns the default class.
 */
package com.ibm.xsp.config;

/**
 * Creates the bootstrap of a web application: the class named by the system property
 * "com.ibm.xsp.config.BootStrap", else {@link BootStrap}.
 */
public class BootStrapFactory {

    public static final String BOOTSTRAP_PROPERTY = "com.ibm.xsp.config.BootStrap"; //$NON-NLS-1$

    public static BootStrap createBootStrap() {
        String name = System.getProperty(BOOTSTRAP_PROPERTY);
        if (name != null) {
            try {
                // The class is initialized and needs an accessible no-argument constructor.
                // Reflection failures become IllegalStateException, while a class that is not a
                // BootStrap fails the cast with ClassCastException, which is not caught.
                return (BootStrap) Class.forName(name, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the bootstrap " + name, e); //$NON-NLS-1$
            }
        }
        return new BootStrap();
    }
}
