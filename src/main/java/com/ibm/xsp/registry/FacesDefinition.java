/*
 * The common view of every registry definition: its identity (id, reference id, tag, namespace,
 * prefix), its Java class, the file it came from, its parent definition and its properties. The
 * property queries separate all names, those defined directly, those defined inline and those
 * brought in by group type references. A default property can be read by name or as a
 * FacesProperty. getExtension and setExtension hold extra values per key.
 */
package com.ibm.xsp.registry;

import java.util.Collection;

/**
 * A definition of the xsp-config registry: component, complex type, group, renderer...
 */
public interface FacesDefinition {

    String getId();

    String getReferenceId();

    String getTagName();

    boolean isTag();

    String getNamespaceUri();

    String getFirstDefaultPrefix();

    Class<?> getJavaClass();

    FacesLibraryFragment getFile();

    FacesDefinition getParent();

    FacesProperty getProperty(String propertyName);

    boolean isProperty(String propertyName);

    boolean isDefinedProperty(String propertyName);

    boolean isGroupProperty(String propertyName);

    Collection<String> getPropertyNames();

    Collection<String> getDefinedPropertyNames();

    Collection<String> getDefinedInlinePropertyNames();

    Collection<String> getGroupTypeRefs();

    String getDefaultProperty();

    FacesProperty getDefaultFacesProperty();

    String getSince();

    Object getExtension(String key);

    void setExtension(String key, Object value);
}
