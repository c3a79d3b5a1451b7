/*
 * Called with a definition at the first property access after a refresh.
 */
package com.ibm.xsp.registry;

public interface FirstPropertyAccessListener {

    void firstPropertyAccessAfterRefresh(FacesDefinition def);
}
