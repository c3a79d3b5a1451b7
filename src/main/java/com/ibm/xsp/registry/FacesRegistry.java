/*
 * Looks up everything registered: libraries by namespace URI, render kit libraries by id,
 * projects, and definitions by namespace and name or by id. Each kind of find comes as a single
 * lookup, a list over all projects and a local list. The Local forms pair with getLocalProjectList
 * and isLocalDef, while the plain forms read the wider set given by getProjectList.
 * refreshReferences is the registry-wide refresh step.
 */
package com.ibm.xsp.registry;

import java.util.Collection;
import java.util.List;

/**
 * The xsp-config registry: libraries by namespace, render kits, and lookups of definitions.
 */
public interface FacesRegistry {

    String getId();

    FacesLibrary getLibrary(String namespaceUri);

    Collection<String> getNamespaceUris();

    boolean isNamespaceUri(String namespaceUri);

    FacesRenderKitLibrary getRenderKitLibrary(String id);

    Collection<String> getRenderKitIds();

    List<FacesProject> getProjectList();

    List<FacesProject> getLocalProjectList();

    FacesDefinition findDef(String namespaceUri, String name);

    FacesDefinition findDef(String id);

    List<FacesDefinition> findDefs();

    List<FacesDefinition> findLocalDefs();

    FacesComponentDefinition findComponent(String namespaceUri, String name);

    List<FacesComponentDefinition> findComponentDefs();

    List<FacesComponentDefinition> findComponentLocalDefs();

    FacesComplexDefinition findComplex(String namespaceUri, String name);

    List<FacesComplexDefinition> findComplexDefs();

    List<FacesComplexDefinition> findComplexLocalDefs();

    FacesCompositeComponentDefinition findComposite(String namespaceUri, String name);

    List<FacesCompositeComponentDefinition> findCompositeDefs();

    List<FacesCompositeComponentDefinition> findCompositeLocalDefs();

    boolean isLocalDef(FacesDefinition def);

    void refreshReferences();
}
