/*
 * Loads a class by name, throwing ClassNotFoundException when there is none.
 */
package com.ibm.xsp.library;

/**
 * Loads the Java classes that definitions and pages name.
 */
public interface FacesClassLoader {

    Class loadClass(String className) throws ClassNotFoundException;
}
