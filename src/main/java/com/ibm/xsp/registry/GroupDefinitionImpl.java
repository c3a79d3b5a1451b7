/*
 * Defines a property group whose id doubles as its group type. It uses a placeholder Java class,
 * has no parent and is never a tag.
 */
package com.ibm.xsp.registry;

public class GroupDefinitionImpl extends AbstractFacesDefinition implements FacesGroupDefinition, FacesReferenceContainer {

    public GroupDefinitionImpl(FacesLibraryFragment group, String name) {
        super(group, name, GroupPlaceholderClass.class, null, name);
    }

    public String getGroupType() {
        return getId();
    }

    public FacesDefinition getParent() {
        return null;
    }

    public boolean isTag() {
        return false;
    }

    public void refreshReferences() {
        super.refreshReferences();
    }
}
