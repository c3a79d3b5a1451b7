/*
 * Loads classes by name through a designer application, so pages compiled into that application
 * can be found; ClassNotFoundException passes through unchanged.
 */
package com.ibm.xsp.library;

import com.ibm.designer.runtime.Application;

/**
 * Loads classes, compiled pages among them, from a designer application.
 */
public class ApplicationFacesClassLoader implements FacesClassLoader {

    private final Application _application;

    public ApplicationFacesClassLoader(Application application) {
        this._application = application;
    }

    public Class loadClass(String className) throws ClassNotFoundException {
        return _application.loadClass(className);
    }
}
