/*
 * Picks the class that fills a delegation role and returns a new instance of it. A system property
 * for the role wins, two roles have built-in default class names, and any other role without a
 * property fails with a FacesException.
 */
package com.ibm.xsp.util;

import javax.faces.FacesException;

/**
 * The implementations of the JSF implementation that the runtime's own ones delegate to, by
 * role ("property-resolver", "variable-resolver"). A system property
 * "com.ibm.xsp.delegation.&lt;role&gt;" names another class.
 */
public class Delegation {

    public static Object getImplementation(String role) {
        String name = System.getProperty("com.ibm.xsp.delegation." + role); //$NON-NLS-1$
        if (name == null) {
            if ("property-resolver".equals(role)) { //$NON-NLS-1$
                name = "com.sun.faces.el.PropertyResolverImpl"; //$NON-NLS-1$
            } else if ("variable-resolver".equals(role)) { //$NON-NLS-1$
                name = "com.sun.faces.el.VariableResolverImpl"; //$NON-NLS-1$
            } else {
                throw new FacesException("No implementation for " + role); //$NON-NLS-1$
            }
        }
        try {
            // Loads through this class's own class loader and needs a reachable no-argument
            // constructor. Every call makes a new instance, since nothing is cached, and any
            // reflection failure is rethrown as a FacesException.
            return Class.forName(name, true, Delegation.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new FacesException(e);
        }
    }
}
