/*
 * A registry that others depend on. The Local lookups read only its own libraries and kits, and
 * the depends are kept in an ordered list where addDependBefore inserts a registry ahead of a
 * given one. createProject makes projects in it, and it also keeps an int registry type and offers
 * releaseAll.
 */
package com.ibm.xsp.registry;

import java.util.Collection;
import java.util.List;

/**
 * A registry that other registries can depend on.
 */
public interface FacesSharableRegistry extends FacesRegistry {

    FacesLibrary getLocalLibrary(String namespaceUri);

    Collection<String> getLocalNamespaceUris();

    FacesRenderKitLibrary getLocalRenderKitLibrary(String id);

    Collection<String> getLocalRenderKitIds();

    FacesProject createProject(String projectId);

    void addDepend(FacesSharableRegistry registry);

    void addDependBefore(FacesSharableRegistry registry, FacesSharableRegistry before);

    boolean removeDepend(FacesSharableRegistry registry);

    boolean removeDepend(String id);

    List<FacesSharableRegistry> getDepends();

    void releaseAll();

    int getRegistryType();

    void setRegistryType(int type);
}
