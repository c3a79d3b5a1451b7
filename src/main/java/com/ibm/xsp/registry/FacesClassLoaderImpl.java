/*
 * Passes every class lookup straight to a wrapped ClassLoader.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.library.FacesClassLoader;
import com.ibm.xsp.util.NullArgumentException;

/**
 * FacesClassLoader that delegates to a ClassLoader.
 */
public class FacesClassLoaderImpl implements FacesClassLoader {

    private final ClassLoader _loader;
    
    public FacesClassLoaderImpl(ClassLoader cloader) {
        this._loader = cloader;
        // The field is assigned before this check, but a null loader still makes construction
        // fail.
        if(cloader == null) {
            throw new NullArgumentException(ClassLoader.class);
        }
    }

    public Class loadClass(String className) throws ClassNotFoundException {
        return _loader.loadClass(className);
    }
    
    
    
}
