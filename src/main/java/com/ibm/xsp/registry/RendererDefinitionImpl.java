/*
 * Describes one renderer inside a render-kit fragment. The constructor derives the owning library
 * fragment from the render-kit fragment, and derives an id from the renderer type and the optional
 * component family. It passes both to the superclass. Facets live in a map keyed by facet name,
 * created on the first registerFacet call, so every reader returns an empty or null result until
 * then. The definition has no parent and is never a tag, and refreshing references only calls the
 * superclass's referencesResolved.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.util.NullArgumentException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RendererDefinitionImpl extends AbstractFacesDefinition implements FacesRendererDefinition, FacesReferenceContainer {
    
    private String                  _rendererType;
    private String                  _componentFamily;
    private Map<String,FacesFacet>  _facets;
    private FacesRenderKitFragment  _renderKitFragment;
    
    public RendererDefinitionImpl(FacesRenderKitFragment renderKitFragment, String rendererType, Class<?> rendererClass, String compFamilyOptional) {
        // findFile runs as an argument to super, so a null render-kit fragment fails before any
        // field is set. The rendererClass null check only runs after the superclass constructor
        // has already received the class.
        super( findFile(renderKitFragment), RegistryUtil.getRendererId(rendererType,compFamilyOptional), rendererClass, null, null  );
        _rendererType = rendererType;
        _componentFamily = compFamilyOptional;
        _renderKitFragment = renderKitFragment;
        if(rendererClass==null) {
            throw new NullArgumentException(Class.class);
        }
    }
    /**
     * Must be static because it is called while the superclass constructor call is still being
     * built.
     */
    private static FacesLibraryFragment findFile(FacesRenderKitFragment renderKitFragment) {
        if(renderKitFragment==null) {
            throw new NullArgumentException(FacesRenderKitFragment.class);
        }
        return renderKitFragment.getLibraryFragment();
    }

    public String getRendererType() {
        return _rendererType;
    }

    public String getComponentFamily() {
        return _componentFamily;
    }
    
    public FacesRenderKitFragment getRenderKitFragment() {
        return _renderKitFragment;
    }

    public FacesDefinition getParent() {
        return null;
    }

    public boolean isTag() {
        return false;
    }

    /**
     * Rebuild the references
     */
    public void refreshReferences() {
        super.referencesResolved();
    }

    public Iterator<FacesFacet> getFacets() {
        if(_facets==null) {
            return Collections.<FacesFacet>emptyList().iterator();
        }
        return _facets.values().iterator();
    }

    public Collection<String> getFacetNames() {
        if(_facets==null) {
            return new ArrayList<String>(0);
        }
        // Returns a fresh copy of the names, so callers cannot change the facet map through it.
        return new ArrayList<String>(_facets.keySet());
    }

    public void registerFacet(FacesFacet f) {
        if(_facets==null) {
            _facets = new HashMap<String, FacesFacet>();
        }
        // A facet whose name is already registered replaces the earlier one. f must not be null,
        // since getFacetName is called on it.
        _facets.put(f.getFacetName(), f);
    }

    public FacesFacet getFacet(String name) {
        if(_facets==null) {
            return null;
        }
        return _facets.get(name);
    }
}
