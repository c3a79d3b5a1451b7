/*
 * A library whose set of file fragments can be added to, removed from or cleared.
 */
package com.ibm.xsp.registry;

public interface UpdatableLibrary extends FacesLibrary {

    void addLibraryFragment(FacesLibraryFragment fragment);

    boolean removeLibraryFragment(FacesLibraryFragment fragment);

    void clearLibraryFragments();
}
