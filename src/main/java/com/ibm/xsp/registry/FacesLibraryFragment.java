/*
 * Holds what one file contributes under one namespace and default prefix: the definitions and
 * render kit fragments registered into it, each looked up by id. It belongs to a project and is
 * found there by its file path. refreshReferences is the step that resolves again the references
 * it holds.
 */
package com.ibm.xsp.registry;

import java.util.List;

/**
 * The definitions of one xsp-config file.
 */
public interface FacesLibraryFragment {

    String getNamespaceUri();

    String getDefaultPrefix();

    String getFilePath();

    FacesProject getProject();

    List<FacesDefinition> getDefs();

    FacesDefinition getDefinition(String definitionId);

    void register(FacesDefinition definition);

    boolean remove(FacesDefinition definition);

    void register(FacesRenderKitFragment kit);

    List<String> getRenderKitIds();

    FacesRenderKitFragment getRenderKitFragment(String renderKitId);

    Object getExtension(String key);

    void setExtension(String key, Object value);

    void refreshReferences();
}
