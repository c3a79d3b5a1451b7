/*
 * Joins the fragments of one render kit id across the registry. getRenderer can also answer from
 * getBaseRenderKitLibrary, while the NonInherited forms look only at this kit's own fragments.
 */
package com.ibm.xsp.registry;

import java.util.List;

/**
 * A render kit: the renderers of all the files, with those of its base kit.
 */
public interface FacesRenderKitLibrary {

    String getRenderKitId();

    FacesRegistry getRegistry();

    FacesRendererDefinition getRenderer(String rendererKey);

    FacesRendererDefinition getNonInheritedRenderer(String rendererKey);

    List<String> getNonInheritedRendererKeys();

    List<FacesRenderKitFragment> getNonInheritedRenderKitFragments();

    List<String> getAliases();

    boolean isRenderKitAlias(String alias);

    FacesRenderKitLibrary getBaseRenderKitLibrary();
}
