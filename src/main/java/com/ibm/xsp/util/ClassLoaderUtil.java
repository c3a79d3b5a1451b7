/*
 * Picks a class loader for the current request and creates objects by class name through it. The
 * loader choice depends on the current thread first and the caller class second.
 */
package com.ibm.xsp.util;

import javax.faces.context.FacesContext;

/**
 * Class loading for state restored in a request: the thread's context class loader (the
 * application's), else the loader of the calling class.
 */
public class ClassLoaderUtil {

    public static ClassLoader getContextClassLoader(FacesContext context, Class<?> caller) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        // A thread without a context loader falls back to the loader of the caller class.
        return cl != null ? cl : caller.getClassLoader();
    }

    /** A new instance of the named class, made with its no-argument constructor. */
    public static Object createInstanceViaContextClassLoader(FacesContext context, String className, Class<?> caller) {
        try {
            // Any reflective failure is rethrown as a FacesException wrapping the original. This
            // covers a missing class, a no-argument constructor that is absent or not accessible,
            // and a constructor that throws.
            return getContextClassLoader(context, caller).loadClass(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new javax.faces.FacesException(e);
        }
    }
}
