/*
 * A property holding many items: its item property, whether it is an array, collection or map, and
 * its add method.
 */
package com.ibm.xsp.registry;

public interface FacesContainerProperty extends FacesProperty {

    FacesProperty getItemProperty();

    boolean isArray();

    boolean isCollection();

    boolean isMap();

    String getCollectionAddMethod();
}
