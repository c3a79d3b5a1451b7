/*
 * Abstract ClassLoader base whose constructor only passes the parent through.
 */
package com.ibm.designer.runtime.server.util;

public abstract class DynamicClassLoader extends ClassLoader {
    
    public DynamicClassLoader(ClassLoader parent) {
        super(parent);
    }
}
