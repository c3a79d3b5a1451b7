/*
 * A complex definition for a validator, carrying its validator id.
 */
package com.ibm.xsp.registry;

public interface FacesValidatorDefinition extends FacesComplexDefinition {

    String getValidatorId();
}
