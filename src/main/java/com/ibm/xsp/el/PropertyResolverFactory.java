/*
 * Implementations choose by the runtime type of the base object passed in.
 */
package com.ibm.xsp.el;

import javax.faces.el.PropertyResolver;

/**
 * Gives the property resolver for the objects of a kind, or null for other objects.
 */
public interface PropertyResolverFactory {

    PropertyResolver getPropertyResolver(Object base);
}
