/*
 * A definition that only gathers properties, identified by its group type.
 */
package com.ibm.xsp.registry;

public interface FacesGroupDefinition extends FacesDefinition {

    String getGroupType();
}
