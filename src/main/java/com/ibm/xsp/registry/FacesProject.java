/*
 * Groups library fragments by file path within one registry. Fragments are registered and removed
 * here, and refreshReferences covers the whole set.
 */
package com.ibm.xsp.registry;

import java.util.List;

/**
 * A set of xsp-config files of the registry.
 */
public interface FacesProject {

    String getId();

    FacesRegistry getRegistry();

    void register(FacesLibraryFragment fragment);

    boolean remove(FacesLibraryFragment fragment);

    FacesLibraryFragment getFile(String filepath);

    List<FacesLibraryFragment> getFiles();

    void refreshReferences();
}
