/*
 * Holds the base state of a property description. The name and owning library fragment are fixed
 * at construction. The required, attribute and since values can be changed later, and named
 * extension values are stored in a map that is created lazily.
 */
package com.ibm.xsp.registry;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFacesProperty implements FacesProperty {

    public AbstractFacesProperty(FacesLibraryFragment file, String name) {
        _file = file;
        _name = name;
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean required) {
        _required = required;
    }

    public boolean isAttribute() {
        return _attribute;
    }

    public void setAttribute(boolean attribute) {
        _attribute = attribute;
    }

    /**
     * No map exists until the first setExtension call, so each lookup before that returns null.
     */
    public Object getExtension(String name) {
        if(_extensions==null) {
            return null;
        }
        return _extensions.get(name);
    }

    public void setExtension(String name, Object value) {
        if(_extensions==null) {
            _extensions = new HashMap<String,Object>(1);
        }
        _extensions.put(name,value);
    }
    
    public String getSince() {
        return _since;
    }
    public void setSince(String since) {
        this._since = since;
    }
    
    public String getName() {
        return _name;
    }
    public FacesLibraryFragment getFile() {
        return _file;
    }
    
    /*-----------------------------------------------------------------------
     * Variables
     *-----------------------------------------------------------------------*/
    private final FacesLibraryFragment          _file;
    private final String                        _name;
    private Map<String,Object>                  _extensions;
    /**
     * Both flags stay false until set. Subclasses may override the accessors and ignore this
     * field.
     */
    private boolean                             _required;
    private boolean                             _attribute;
    private String                              _since;
}
