/*
 * A render kit library that more kit fragments can be added to.
 */
package com.ibm.xsp.registry;

public interface UpdatableRenderKitLibrary extends FacesRenderKitLibrary {

    void addRenderKitFragment(FacesRenderKitFragment fragment);
}
