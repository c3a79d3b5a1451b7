/*
 * Lets expressions get, set and type-check an object's values by property.
 */
package com.ibm.xsp.model;

/**
 * An object expressions read and write by property name (a document's fields...).
 */
public interface DataObject {

    Class<?> getType(Object property);

    Object getValue(Object property);

    void setValue(Object property, Object value);

    boolean isReadOnly(Object property);
}
