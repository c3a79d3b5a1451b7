package com.ibm.xsp.registry;

import com.ibm.xsp.core.ResourceHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An aggregate library is obtained by looking at a specific namespace in the 
 * first registry, and searching within each of the other registries that we
 * have, the namespace selected by the user.
 */
public class AggregateLibrary implements FacesLibrary {
    
    /**
     * A null namespace is rejected. extras must be non-null, since its size is read below.
     */
    public AggregateLibrary(String namespaceUri, FacesSharableRegistry registry, List<FacesSharableRegistry> extras) {
        _namespaceUri = namespaceUri;
        if(_namespaceUri==null) {
            String msg = ResourceHandler.getString("AggregateLibrary.TheStringnamespaceUriargumentcann"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
        
        //  Add this registry
        _registries = new ArrayList<FacesSharableRegistry>(extras.size()+1);
        // The primary registry stays at index 0; getRegistry() relies on this.
        _registries.add(registry);
        
        // Add all the dependencies in reverse order
        // This will be used in the getDefinition() API
        for (FacesSharableRegistry r : extras) {
            // Inserting at index 1 reverses the extras: registry R with extras [E1,E2,E3] gives
            // [R,E3,E2,E1].
            _registries.add(1, r);
        }
    }

    public String getNamespaceUri() {
        return _namespaceUri;
    }
    public List<FacesLibraryFragment> getFiles() {
        List<FacesLibraryFragment> list = new ArrayList<FacesLibraryFragment>();
        for (FacesSharableRegistry r : _registries) {
            FacesLibrary _cntLib = r.getLocalLibrary(_namespaceUri);
            // Registries with no library for this namespace are skipped.
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            list.addAll(_cntLib.getFiles());
        }
        return list;
    }
    public FacesRegistry getRegistry() {
        return (FacesRegistry)_registries.get(0);
    }

    public FacesDefinition getDefinition(String defName) {
        // Return the first definition found
        for (FacesSharableRegistry r : _registries) {
            FacesLibrary _cntLib = r.getLocalLibrary(_namespaceUri);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            // The first match wins, so the primary registry overrides all extras, and later extras
            // override earlier ones.
            FacesDefinition def = _cntLib.getDefinition(defName);
            if(def!=null) {
                return def;
            }
        }
        return null;
    }

    public List<FacesDefinition> getDefs() {
        List<FacesDefinition> list = new ArrayList<FacesDefinition>();
        // We need to filter out duplicates in the definitions
        // Walk the libraries in reverse order to handle overloading of tags
        Set<String> ids = new HashSet<String>();
        for (FacesSharableRegistry r : _registries) {
            FacesLibrary _cntLib = r.getLocalLibrary(_namespaceUri);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            List<FacesDefinition> d = _cntLib.getDefs();
            for (FacesDefinition def : d) {
                // Duplicate ids keep the first definition seen, matching the precedence of
                // getDefinition.
                if(!ids.contains(def.getId())) {
                    list.add(def);
                    ids.add(def.getId());
                }
            }
        }
        return list;
    }
    
    public String getFirstDefaultPrefix() {
        for (FacesSharableRegistry r : _registries) {
            FacesLibrary _cntLib = r.getLocalLibrary(_namespaceUri);
            if(_cntLib==null) {
                // Something wrong
                continue;
            }
            // Returns the first non-null prefix in registry order.
            String p = _cntLib.getFirstDefaultPrefix();
            if(p!=null) {
                return p;
            }
        }
        return null;
    }

    /*-----------------------------------------------------------------------
     * Variables
     *-----------------------------------------------------------------------*/
    private String                      _namespaceUri;
    private List<FacesSharableRegistry> _registries;
}
