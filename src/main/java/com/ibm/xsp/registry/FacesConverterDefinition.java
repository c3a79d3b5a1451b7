/*
 * A complex definition for a converter, carrying its converter id.
 */
package com.ibm.xsp.registry;

public interface FacesConverterDefinition extends FacesComplexDefinition {

    String getConverterId();
}
