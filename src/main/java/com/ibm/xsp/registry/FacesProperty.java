/*
 * One named property: its Java class, whether it is required or an attribute, its since value and
 * its source file.
 */
package com.ibm.xsp.registry;

/**
 * A property of a definition of the xsp-config registry.
 */
public interface FacesProperty {

    String getName();

    Class<?> getJavaClass();

    boolean isRequired();

    boolean isAttribute();

    String getSince();

    FacesLibraryFragment getFile();

    Object getExtension(String key);

    void setExtension(String key, Object value);
}
