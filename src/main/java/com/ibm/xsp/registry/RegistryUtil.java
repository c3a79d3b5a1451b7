/*
 * Static helpers over the registry interfaces: a renderer key built from type and family, the
 * registry reached from a file or a definition through its project, and searches up the parent
 * chain of definitions.
 */
package com.ibm.xsp.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups shared by the registry classes.
 */
public class RegistryUtil {

    /**
     * The key of a renderer: its renderer type and component family, the family left out when
     * absent.
     */
    public static String getRendererId(String rendererType, String componentFamily) {
        // With a null family the key is the bare type, e.g. ("Text", null) gives "Text", while
        // ("Text", "javax.faces.Output") gives "javax.faces.Output|Text".
        if (componentFamily == null) {
            return rendererType;
        }
        return componentFamily + "|" + rendererType; //$NON-NLS-1$
    }

    public static FacesRegistry getRegistry(FacesLibraryFragment file) {
        return file.getProject().getRegistry();
    }

    public static FacesRegistry getRegistry(FacesDefinition def) {
        return getRegistry(def.getFile());
    }

    /**
     * The nearest component definition among the ancestors, or null.
     */
    public static FacesComponentDefinition getComponentParent(FacesDefinition def) {
        // The walk starts at the parent, so def itself is never returned even when it is a
        // component definition.
        for (FacesDefinition p = def.getParent(); p != null; p = p.getParent()) {
            if (p instanceof FacesComponentDefinition) {
                return (FacesComponentDefinition) p;
            }
        }
        return null;
    }

    /**
     * The definitions of the registry that can stand where the given one is expected: itself and
     * those that extend it.
     */
    public static List<FacesDefinition> getSubstitutableDefinitions(FacesDefinition def, FacesRegistry registry) {
        List<FacesDefinition> result = new ArrayList<FacesDefinition>();
        // A null def gives an empty, modifiable list, never null.
        if (def == null) {
            return result;
        }
        for (FacesDefinition d : registry.findDefs()) {
            // Each d is checked along with its ancestors, matched by identity; the break stops d
            // from being added twice.
            for (FacesDefinition p = d; p != null; p = p.getParent()) {
                if (p == def) {
                    result.add(d);
                    break;
                }
            }
        }
        return result;
    }
}
