/*
 * One method for objects whose references to definitions can be refreshed.
 */
package com.ibm.xsp.registry;

/**
 * Holds references to other definitions, resolved again when the registry changes.
 */
public interface FacesReferenceContainer {

    void refreshReferences();
}
