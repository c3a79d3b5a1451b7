/*
 * A component definition that also names the composite file it is built from.
 */
package com.ibm.xsp.registry;

public interface FacesCompositeComponentDefinition extends FacesComponentDefinition {

    String getCompositeFile();
}
