/*
 * Holds the metadata of one tag definition: its Java class, id, tag name, owning library fragment
 * and a table of properties. Property lookups search the properties registered directly on this
 * definition, then the attached group definitions with the most recently added first, and then,
 * recursively, the parent definition. After referencesResolved() is called, the next property
 * lookup or name listing notifies the registered first-access listeners once. refreshReferences()
 * refreshes the local and group properties and then resolves the default property name to its
 * property object, so getDefaultFacesProperty() reflects the most recent refresh.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.ref.GroupDefinitionRef;
import com.ibm.xsp.registry.ref.ReferenceUtil;
import com.ibm.xsp.util.NullArgumentException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractFacesDefinition implements FacesDefinition {
    
    /**
     * A null class, id or file aborts construction, checked in that order; the tag name and
     * reference id may be null.
     */
    public AbstractFacesDefinition(FacesLibraryFragment file, String id, Class<?> cls, String tagName, String referenceId) {
        _javaClass = cls;
        _file = file;
        _id = id;
        _tagName = tagName;
        _referenceId = referenceId;
        
        if(cls==null) {
            String msg = ResourceHandler.getString("AbstractFacesDefinition.Thejavaclasscannotbenull"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
        if(id==null) {
            String msg = ResourceHandler.getString("AbstractFacesDefinition.Theidcannotbenull"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
        if(file==null) {
            throw new NullArgumentException(FacesLibraryFragment.class);
        }
    }
    
    public FacesLibraryFragment getFile() {
        return _file;
    }

    public Class<?> getJavaClass() {
        return _javaClass;
    }

    /**
     * Local and group properties win over the parent's, so a definition can shadow an inherited
     * property of the same name. The search climbs the parent chain until it finds a match or
     * reaches a definition with no parent.
     */
    public FacesProperty getProperty(String propertyName) {
        FacesProperty p = getDefinedProperty(propertyName);
        if(p!=null) {
            return p;
        }
        FacesDefinition parent = getParent();
        if(parent!=null) {
            return parent.getProperty(propertyName);
        }
        return null;
    }
    
    public FacesProperty getDefinedProperty(String propertyName) {
        
        // Fire any 1st property access
        if(_haveJustResolvedReferences) {
            fireFirstPropertyAccess();
        }
        
        // If a property is directly defined, return it
        FacesProperty p = _properties.get(propertyName);
        // A directly registered property hides any group property of the same name.
        if(p!=null) {
            return p;
        }
        
        // See if it is one of our group properties
        if(_groupRefs!=null) {
            // The group list is newest first. With group A added and then B, the list is [B, A],
            // so a name defined in both resolves to B's property. Refs whose group definition is
            // null are skipped.
            for (GroupDefinitionRef ref : _groupRefs) {
                FacesGroupDefinition def = ref.getGroupDefinition();
                if(def!=null) {
                    p = def.getProperty(propertyName);
                    if(p!=null) {
                        return p;
                    }
                }
            }
        }
        
        // Nothing
        return null;
    }
    
    
    /**
     * Checks only the groups, so it returns true even when a local property of the same name also
     * exists. It never fires the first-access listeners.
     */
    public boolean isGroupProperty(String propertyName){
    	if(_groupRefs==null) {
    		return false;
    	}
    	for (GroupDefinitionRef ref : _groupRefs){
    		FacesGroupDefinition def = ref.getGroupDefinition();
            if(def!=null && def.getProperty(propertyName)!=null){
    			return true;
    		}
    	}
    	return false;
    }
    
    public boolean isProperty(String propertyName) {
        if(getProperty(propertyName)!=null) {
            return true;
        }
        return false;
    }

    public boolean isDefinedProperty(String propertyName) {
        if(getDefinedProperty(propertyName)!=null) {
            return true;
        }
        return false;
    }

    /**
     * Registering a name again replaces its property and moves the name to the end of _propNames,
     * so the name order follows the latest registration.
     */
    public void register(FacesProperty prop) {
        String name = prop.getName();
        // replace an existing property of the same name
        FacesProperty old = _properties.get(name);
        if(old!=null) {
            if(CoreLogger.get().isTraceDebugEnabled()) {
                StringBuilder b = new StringBuilder();
                b.append("Overwriting the property named ");//$NON-NLS-1$
                b.append(name);
                b.append(" defined in the definition ");//$NON-NLS-1$
                b.append(this.getId());
                b.append(".");//$NON-NLS-1$
                CoreLogger.get().traceDebugp(AbstractFacesDefinition.class,"register()",b.toString());//$NON-NLS-1$
            }
            _propNames.remove(name);
        }
        _properties.put(name, prop);
        _propNames.add(name);
    }

    /**
     * Refresh references
     */
    protected void refreshReferences() {
        
        // Refresh the properties in this definition
        if(_properties.size()>0) {
            ReferenceUtil.refreshDefinedProperties(this);
        }
        
        // Refresh the group definitions
        if(_groupRefs!=null) {
            for (GroupDefinitionRef ref : _groupRefs) {
                ref.refreshReferences();
            }
        }

		// Now that properties should be resolved, refresh the default property
        _defaultFacesProperty = getProperty(getDefaultProperty());
    }

    /**
     * Group names are placed before the local names, and each group's names are filtered against
     * everything gathered so far, so each name appears once. Example: with local [x] and groups
     * [B{y}, A{z}], B gives [y, x] and then A gives [z, y, x], because each group is inserted at
     * index 0.
     */
    public Collection<String> getDefinedPropertyNames() {
        // Join the local properties with the group properties
        ArrayList<String> plus = new ArrayList<String>(_propNames);
        if(_groupRefs!=null) {
            for (GroupDefinitionRef ref : _groupRefs) {
                FacesGroupDefinition def = ref.getGroupDefinition();
                if(def!=null) {
                    Collection<String> others = def.getPropertyNames();
                    
                    // Remove duplicates
                    others.removeAll(plus);
                    
                    // Add the missing elements
                    plus.addAll(0,others);
                }
            }
        }
        return plus;
    }

    public Collection<String> getDefinedInlinePropertyNames() {
        return new ArrayList<String>(_propNames);
    }

    /**
     * Parent names come first, followed by this definition's names, and a name present in both
     * keeps this definition's position. Example: parent [a, b] and local [b, c] give [a] after the
     * removal, then [a, b, c].
     */
    public Collection<String> getPropertyNames() {

        // Fire any 1st property access
        if(_haveJustResolvedReferences) {
            fireFirstPropertyAccess();
        }

        Collection<String> collectionNames = getDefinedPropertyNames();

        FacesDefinition parent = getParent();
        if(parent!=null) {
            Collection<String> parentNames = parent.getPropertyNames();
            
            // Remove duplicates
            parentNames.removeAll(collectionNames);

            // Add the missing elements
            parentNames.addAll(collectionNames);
            
            return parentNames;
        }
        return collectionNames;
    }
    
    @Override
    public String toString() {
        // The output has the form [definition id="..." java-class="..." parent="..." ]; the parent
        // part is left out when there is none. The class is written through Class.toString(),
        // which prefixes "class " or "interface ".
        StringBuffer b = new StringBuffer();

        b.append("[");//$NON-NLS-1$
        b.append("definition");//$NON-NLS-1$
        b.append(" ");//$NON-NLS-1$
        b.append("id=\""); //$NON-NLS-1$
        b.append(getId());
        b.append("\""); //$NON-NLS-1$
        b.append(" ");//$NON-NLS-1$

        // Add the java Class
        b.append("java-class=\""); //$NON-NLS-1$
        b.append(getJavaClass());
        b.append("\""); //$NON-NLS-1$
        b.append(" ");//$NON-NLS-1$

        // Add the parent
        FacesDefinition parent = getParent();
        if(parent!=null) {
            b.append("parent=\""); //$NON-NLS-1$
            b.append(parent.getId());
            b.append("\""); //$NON-NLS-1$
            b.append(" ");//$NON-NLS-1$
        }

        b.append("]");//$NON-NLS-1$

        return b.toString();
    }

    public String getNamespaceUri() {
        FacesLibraryFragment file = getFile();
        if(file==null) {
            return null;
        }
        return file.getNamespaceUri();
    }
    /**
     * Finds the prefix through the registry's library for this fragment's namespace rather than
     * through the fragment alone. Returns null when the file, registry, library or prefix is
     * missing.
     */
    public String getFirstDefaultPrefix() {
        FacesLibraryFragment file = getFile();
        if(file!=null) {
            String uri = file.getNamespaceUri();
            FacesRegistry _reg = RegistryUtil.getRegistry(file);
            if(_reg!=null) {
                FacesLibrary library = _reg.getLibrary(uri);
                if(library!=null) {
                    String prefix= library.getFirstDefaultPrefix();
                    if(prefix!=null) {
                        return prefix;
                    }
                }
            }
        }
        return null;
    }
    
    /*-----------------------------------------------------------------------
     * Property Extensions
     *-----------------------------------------------------------------------*/
    public Object getExtension(String key) {
        // The map is created only on the first setExtension, so each read before that returns null
        // without allocating.
        if(_extensions==null) {
            return null;
        }
        return _extensions.get(key);
    }
    public void setExtension(String name,Object value) {
        if(_extensions==null) {
            _extensions = new HashMap<String,Object>(1);
        }
        _extensions.put(name,value);
    }
    
    /*-----------------------------------------------------------------------
     * Default property value
     *-----------------------------------------------------------------------*/
    public String getDefaultProperty() {
        return _defaultProperty;
    }
    public void setDefaultProperty(String defaultProperty) {
        _defaultProperty = defaultProperty;
    }

    /*-----------------------------------------------------------------------
     * ID and Tagname accessors
     *-----------------------------------------------------------------------*/
    /**
     * @return the id.
     */
    public String getId() {
        return _id;
    }
    /**
     * @param id The id to set.
     */
    protected void setId(String id) {
        _id = id;
    }
    public String getTagName() {
        return _tagName;
    }
    protected void setTagName(String tagName) {
        _tagName = tagName;
    }
    
    /*-----------------------------------------------------------------------
     * First property access
     *-----------------------------------------------------------------------*/
    private void fireFirstPropertyAccess() {
        // Reset the refresh state
        _haveJustResolvedReferences = false;
        
        // And fire all listeners
        if(_propertyAccessListeners==null) {
            return;
        }
        // The indexed loop re-reads size() on every pass, so a listener added during notification
        // is also called in the same pass.
        for(int i=0; i<_propertyAccessListeners.size(); i++) {
            FirstPropertyAccessListener l = _propertyAccessListeners.get(i);
            l.firstPropertyAccessAfterRefresh(this);
        }
    }
    /**
     * Arms the one-shot notification. The next getDefinedProperty, getProperty or getPropertyNames
     * call clears the flag before running the listeners, so lookups made from inside a listener do
     * not fire them again.
     */
    protected void referencesResolved() {
        _haveJustResolvedReferences = true;
    }
    /**
     * A null listener is rejected. The same listener may be added more than once and is then
     * notified once for each registration; each removal drops a single occurrence.
     */
    public void addFirstPropertyAccessListener(FirstPropertyAccessListener l) {
        if(l==null) {
            throw new NullArgumentException(FirstPropertyAccessListener.class);
        }
        if(_propertyAccessListeners==null) {
            _propertyAccessListeners = new ArrayList<FirstPropertyAccessListener>(1);
        }
        _propertyAccessListeners.add(l);
    }
    public boolean removeFirstPropertyAccessListener(FirstPropertyAccessListener l) {
        if(_propertyAccessListeners==null) {
            return false;
        }
        return _propertyAccessListeners.remove(l);
    }
    
    public void addGroupDefinitionRef(GroupDefinitionRef ref) {
        // We add to the beginning of the group refs, so that they are looked at in
        // reverse order from which they are defined
        if(_groupRefs==null) {
            _groupRefs = new ArrayList<GroupDefinitionRef>(6);
        }
        _groupRefs.add(0,ref);
    }
    public Collection<String> getGroupTypeRefs() {
        // Returns the group type ids in lookup order, newest first, and an empty list when no
        // group has been added.
        ArrayList<String> collectionRefs = new ArrayList<String>(_groupRefs==null ? 0:_groupRefs.size());
        if(_groupRefs!=null) {
            for (GroupDefinitionRef ref : _groupRefs) {
                collectionRefs.add(ref.getGroupTypeRef());
            }
        }
        return collectionRefs;
    }
    
    /*-----------------------------------------------------------------------
     * Since Property
     *-----------------------------------------------------------------------*/
    public String getSince() {
        return _since;
    }
    public void setSince(String since) {
        this._since = since;
    }
    
    public String getReferenceId() {
    	return _referenceId;
    }
    
    /**
     * Set only by refreshReferences(), so it is null before the first refresh.
     */
    public FacesProperty getDefaultFacesProperty() {
    	return _defaultFacesProperty;
    }

    
    /*-----------------------------------------------------------------------
     * Variables
     *-----------------------------------------------------------------------*/
    private final Class<?>                                   _javaClass;
    private final FacesLibraryFragment                       _file;
    private String                                           _id;
    private String                                           _tagName;
    private String                                           _defaultProperty;
    private String                                           _since;
    private List<FirstPropertyAccessListener>                _propertyAccessListeners;
    /**
     * True from referencesResolved() until the next property access fires the listeners.
     */
    private boolean                                          _haveJustResolvedReferences = false;
    private final Map<String, FacesProperty>                 _properties                 = new HashMap<String, FacesProperty>();
    /**
     * Names of the local properties in registration order, kept in step with the keys of
     * _properties by register().
     */
    private final List<String>                               _propNames                  = new ArrayList<String>();
    private Map<String,Object>                               _extensions;
    /**
     * Created lazily and kept newest first; this order gives group lookups their precedence.
     */
    private List<GroupDefinitionRef>                         _groupRefs;
    private String												_referenceId;
    private FacesProperty 										_defaultFacesProperty;
}
