/*
 * Both a simple property and a definition, redeclaring the members its two parent interfaces
 * share.
 */
package com.ibm.xsp.registry;

/**
 * A property type: a simple property that is itself defined by properties.
 */
public interface FacesPropertyType extends FacesSimpleProperty, FacesDefinition {

    Class<?> getJavaClass();

    FacesLibraryFragment getFile();

    String getSince();

    Object getExtension(String key);

    void setExtension(String key, Object value);
}
