/*
 * Holds an id taken from a library fragment and resolves it through that fragment's registry to a
 * definition of the required class. The result is cached until the next refreshReferences or
 * deleteReference. Subclasses fix the class and wrap get() in a typed accessor.
 */
package com.ibm.xsp.registry.ref;

import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesLibraryFragment;
import com.ibm.xsp.registry.FacesRegistry;
import com.ibm.xsp.registry.RegistryUtil;

/**
 * A reference by id from a file to a definition of the registry, resolved on refresh.
 */
abstract class DefinitionRef<T extends FacesDefinition> {

    private final FacesLibraryFragment file;
    private final String id;
    private final Class<T> type;
    /**
     * Null before the first refresh, when no definition of the type matches, and after
     * deleteReference.
     */
    private T definition;

    DefinitionRef(FacesLibraryFragment file, String id, Class<T> type) {
        this.file = file;
        this.id = id;
        this.type = type;
    }

    String getId() {
        return id;
    }

    T get() {
        return definition;
    }

    /** Looks the id up in the registry: first in the file's namespace, then by reference id. */
    public void refreshReferences() {
        FacesRegistry registry = RegistryUtil.getRegistry(file);
        FacesDefinition def = registry.findDef(file.getNamespaceUri(), id);
        // A namespace hit of the wrong class also falls through to the lookup by id alone.
        if (!type.isInstance(def)) {
            def = registry.findDef(id);
        }
        // A null or wrong-class result leaves the reference unresolved instead of throwing.
        definition = type.isInstance(def) ? type.cast(def) : null;
    }

    public void deleteReference() {
        definition = null;
    }
}
