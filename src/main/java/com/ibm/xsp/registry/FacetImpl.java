/*
 * Represents a named facet plus a key/value extension map. The map is created only on the first
 * setExtension, and getExtension returns null until then or for unknown keys.
 */
package com.ibm.xsp.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * @see FacesFacet
 *
 */
public class FacetImpl implements FacesFacet {
    
    private final String _facetName;
    private Map _extensions;
    
    public FacetImpl(String facetName) {
        this._facetName = facetName;
    }

    public String getFacetName() {
        return this._facetName;
    }

    // =================================================================
    // Extensions
    // =================================================================
    
    public Object getExtension(String key) {
        return _extensions==null ? null : _extensions.get(key);
    }
    public void setExtension(String key, Object value) {
        if(_extensions==null) {
            _extensions = new HashMap();
        }
        _extensions.put(key, value);
    }
}
