/*
 * Holds the renderers one file declares for a render kit id, keyed by renderer key and also found
 * by renderer type plus component family. It carries the kit's base id and aliases, and links back
 * to its library fragment.
 */
package com.ibm.xsp.registry;

import java.util.List;

/**
 * The renderers one xsp-config file declares for a render kit.
 */
public interface FacesRenderKitFragment {

    String getRenderKitId();

    String getBaseRenderKitId();

    FacesLibraryFragment getLibraryFragment();

    List<String> getRendererKeys();

    FacesRendererDefinition getRenderer(String key);

    FacesRendererDefinition getRendererDefinition(String rendererType, String componentFamily);

    List<FacesRendererDefinition> getDefs();

    void register(FacesRendererDefinition renderer);

    boolean isRenderKitAlias(String alias);

    List<String> getAliases();

    Object getExtension(String key);

    void setExtension(String key, Object value);
}
