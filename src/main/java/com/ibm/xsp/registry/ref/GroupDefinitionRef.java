/*
 * Binds the shared id lookup of DefinitionRef to FacesGroupDefinition and exposes both the
 * resolved group and the raw id it was asked for.
 */
package com.ibm.xsp.registry.ref;

import com.ibm.xsp.registry.FacesGroupDefinition;
import com.ibm.xsp.registry.FacesLibraryFragment;

/**
 * A reference to a GroupDefinition by its id.
 */
public class GroupDefinitionRef extends DefinitionRef<FacesGroupDefinition> {

    public GroupDefinitionRef(FacesLibraryFragment file, String id) {
        super(file, id, FacesGroupDefinition.class);
    }

    public FacesGroupDefinition getGroupDefinition() {
        return get();
    }

    /**
     * Gives the id as written even when no group was found for it.
     */
    public String getGroupTypeRef() {
        return getId();
    }
}
