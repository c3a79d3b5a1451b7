/*
 * Presents one render kit id as a single library by combining the local render kit libraries that
 * several registries hold under that id. The registries are kept in search order: the primary
 * registry first, then the extra registries in reverse of the order given. Renderer, alias and
 * base-kit queries stop at the first registry that answers. The list methods merge the lists of
 * all registries. A registry that has no local library for the id is skipped by every method.
 */
package com.ibm.xsp.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An aggregate render kit library is obtained by looking at a specific render kit
 * in the first registry, and searching within each of the other registries that we
 * have, the render kit with the same id.
 */
public class AggregateRenderKitLibrary implements FacesRenderKitLibrary {
    
    public AggregateRenderKitLibrary(String renderKitId, FacesSharableRegistry registry, List<? extends FacesSharableRegistry> extraRegistries) {
        _renderKitId = renderKitId;
        
        //  Add this registry
        _registries = new ArrayList<FacesSharableRegistry>(extraRegistries.size()+1);
        _registries.add(registry);
        
        // Add all the dependencies in reverse order
        // This will be used in the getNonInheritedRenderer() API
        for (FacesSharableRegistry r : extraRegistries) {
            // Each extra registry is inserted at index 1, which reverses them. Example: primary P
            // with extras [E1, E2] gives [P, E2, E1].
            _registries.add(1, r);
        }
    }

    public String getRenderKitId() {
        return _renderKitId;
    }
    public FacesRegistry getRegistry() {
        return (FacesRegistry)_registries.get(0);
    }
    /**
     * A renderer found directly in any registry wins over one inherited from the base render kit.
     * The base kit is searched only after that, and it may recurse into its own base.
     */
    public FacesRendererDefinition getRenderer(String name) {
        // Look for a direct hit
        FacesRendererDefinition def = getNonInheritedRenderer(name);
        if(def!=null) {
            return def;
        }
        
        // Look in the base class if possible
        FacesRenderKitLibrary base = getBaseRenderKitLibrary();
        if(base!=null) {
            return base.getRenderer(name);
        }
        
        // not found
        return null;
    }

    /**
     * Each registry's entries are moved to the end of the merged list. Example: [a, b] then [b, c]
     * leaves [a] after removeAll, and the result is [a, b, c]. An immutable empty list is returned
     * when no registry has this kit.
     */
    public List<String> getAliases() {
        List<String> list = null;
        for (FacesSharableRegistry r : _registries) {
            FacesRenderKitLibrary _cntLib = r.getLocalRenderKitLibrary(_renderKitId);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            List<String> a = _cntLib.getAliases();
            if(list==null) {
                list = new ArrayList<String>();
            }
            else {
                list.removeAll(a);
            }
            list.addAll(a);
        }
        if(list==null) {
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Merged the same way as getAliases, with fragments matched by equals.
     */
    public List<FacesRenderKitFragment> getNonInheritedRenderKitFragments() {
        List<FacesRenderKitFragment> list = null;
        for (FacesSharableRegistry r : _registries) {
            FacesRenderKitLibrary _cntLib = r.getLocalRenderKitLibrary(_renderKitId);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            List<FacesRenderKitFragment> a = _cntLib.getNonInheritedRenderKitFragments();
            if(list==null) {
                list = new ArrayList<FacesRenderKitFragment>();
            }
            else {
                list.removeAll(a);
            }
            list.addAll(a);
        }
        if(list==null) {
            list = Collections.emptyList();
        }
        return list;
    }

    public boolean isRenderKitAlias(String a) {
        for(int i=0; i<_registries.size(); i++) {
            FacesRenderKitLibrary _cntLib = _registries.get(i).getLocalRenderKitLibrary(_renderKitId);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            if(_cntLib.isRenderKitAlias(a)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the base kit of the first registry in search order that declares one; later
     * declarations are ignored.
     */
    public FacesRenderKitLibrary getBaseRenderKitLibrary() {
        // Look for the base class in any of the registries
        for(int i=0; i<_registries.size(); i++) {
            FacesRenderKitLibrary _cntLib = _registries.get(i).getLocalRenderKitLibrary(_renderKitId);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }

            // Look in the base
            FacesRenderKitLibrary base = _cntLib.getBaseRenderKitLibrary();
            if(base!=null) {
                return base;
            }
        }
        return null;
    }

    public FacesRendererDefinition getNonInheritedRenderer(String name) {
        // Look for a direct hit
        for(int i=0; i<_registries.size(); i++) {
            FacesRenderKitLibrary _cntLib = _registries.get(i).getLocalRenderKitLibrary(_renderKitId);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            FacesRendererDefinition d = _cntLib.getNonInheritedRenderer(name);
            if(d!=null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Merged the same way as getAliases, so a key found in several registries appears once, at the
     * position of the last registry that lists it.
     */
    public List<String> getNonInheritedRendererKeys() {
        List<String> list = null;
        for (FacesSharableRegistry r : _registries) {
            FacesRenderKitLibrary _cntLib = r.getLocalRenderKitLibrary(_renderKitId);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            List<String> a = _cntLib.getNonInheritedRendererKeys();
            if(list==null) {
                list = new ArrayList<String>();
            }
            else {
                list.removeAll(a);
            }
            list.addAll(a);
        }
        if(list==null) {
            list = Collections.emptyList();
        }
        return list;
    }

    /*-----------------------------------------------------------------------
     * Variables
     *-----------------------------------------------------------------------*/
    private String                      _renderKitId;
    /**
     * Index 0 always holds the primary registry, and getRegistry() returns it.
     */
    private List<FacesSharableRegistry>  _registries;
}
