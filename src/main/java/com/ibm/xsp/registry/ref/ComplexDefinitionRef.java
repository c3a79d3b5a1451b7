/*
 * Binds the shared id lookup of DefinitionRef to FacesComplexDefinition, so an id resolves only to
 * a complex definition, and exposes that result typed.
 */
package com.ibm.xsp.registry.ref;

import com.ibm.xsp.registry.FacesComplexDefinition;
import com.ibm.xsp.registry.FacesLibraryFragment;

/**
 * A reference to a ComplexDefinition by its id.
 */
public class ComplexDefinitionRef extends DefinitionRef<FacesComplexDefinition> {

    public ComplexDefinitionRef(FacesLibraryFragment file, String id) {
        super(file, id, FacesComplexDefinition.class);
    }

    public FacesComplexDefinition getComplexDefinition() {
        return get();
    }
}
