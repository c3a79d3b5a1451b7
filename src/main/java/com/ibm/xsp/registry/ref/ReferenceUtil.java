/*
 * Walks registry objects and asks each one that holds references to resolve them again. It works
 * either over any collection or over a single definition's own properties, and it ignores
 * everything that is not a FacesReferenceContainer.
 */
package com.ibm.xsp.registry.ref;

import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesReferenceContainer;

import java.util.Collection;

/**
 * Refreshes the references held by registry objects.
 */
public class ReferenceUtil {

    public static void refreshReferences(Collection<?> objects) {
        for (Object o : objects) {
            // Objects that hold no references are skipped, so a collection of mixed objects is
            // accepted.
            if (o instanceof FacesReferenceContainer) {
                ((FacesReferenceContainer) o).refreshReferences();
            }
        }
    }

    /** Refreshes the references of the properties the definition itself defines. */
    public static void refreshDefinedProperties(FacesDefinition def) {
        for (String name : def.getDefinedPropertyNames()) {
            FacesProperty p = def.getProperty(name);
            if (p instanceof FacesReferenceContainer) {
                ((FacesReferenceContainer) p).refreshReferences();
            }
        }
    }
}
