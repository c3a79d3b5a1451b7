/*
 * Joins the fragments of every file that shares one namespace, with lookup of definitions by id
 * and a link to the owning registry.
 */
package com.ibm.xsp.registry;

import java.util.List;

/**
 * The definitions of one namespace.
 */
public interface FacesLibrary {

    String getNamespaceUri();

    String getFirstDefaultPrefix();

    FacesRegistry getRegistry();

    FacesDefinition getDefinition(String id);

    List<FacesDefinition> getDefs();

    List<FacesLibraryFragment> getFiles();
}
