/*
 * A definition that also has a complex id.
 */
package com.ibm.xsp.registry;

public interface FacesComplexDefinition extends FacesDefinition {

    String getComplexId();
}
