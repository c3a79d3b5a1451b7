/*
 * Binds the shared id lookup of DefinitionRef to FacesComponentDefinition, so an id resolves only
 * to a component definition, and exposes that result typed.
 */
package com.ibm.xsp.registry.ref;

import com.ibm.xsp.registry.FacesComponentDefinition;
import com.ibm.xsp.registry.FacesLibraryFragment;

/**
 * A reference to a ComponentDefinition by its id.
 */
public class ComponentDefinitionRef extends DefinitionRef<FacesComponentDefinition> {

    public ComponentDefinitionRef(FacesLibraryFragment file, String id) {
        super(file, id, FacesComponentDefinition.class);
    }

    public FacesComponentDefinition getComponentDefinition() {
        return get();
    }
}
