/*
 * Models a complex property type: a tag-like definition whose value is a PropertyMap and whose
 * properties are declared inline or pulled in from referenced property groups. The constructor
 * fixes the Java class, the complex type code and non-localizability; the overridden setters
 * ignore later attempts to change them. Inline properties live in a map plus an order list.
 * Lookups check inline properties first, then the groups in newest-first reference order.
 * refreshReferences resolves the group references and then turns the default property name into a
 * FacesProperty.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.binding.PropertyMap;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.registry.ref.ComplexDefinitionRef;
import com.ibm.xsp.registry.ref.GroupDefinitionRef;
import com.ibm.xsp.registry.ref.ReferenceUtil;
import com.ibm.xsp.registry.types.FacesSimpleTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a complex type that does not inherit from another type.
 * 
 * @see FacesPropertyType
 */
public class PropertyTypeImpl extends SimplePropertyImpl implements FacesPropertyType
        ,FacesReferenceContainer {
    
    /**
     * Created together with _propNames on the first register call; both stay null until then.
     */
    private Map<String,FacesProperty> _properties;
    private List<String> _propNames;
    private String       _defaultProperty;
    /**
     * Derived from _defaultProperty during refreshReferences; it is stale until that runs after
     * the name or properties change.
     */
    private FacesProperty _defaultFacesProperty;
    private String _tagName;
    
    /**
     * Newest first, because addGroupDefinitionRef inserts at index 0.
     */
    private List<GroupDefinitionRef> _groupRefs;
    
    public PropertyTypeImpl(FacesLibraryFragment libFragment, String name) {
        // The constructor calls the super setters directly, because the overrides below discard
        // every call.
        super(libFragment, name, PropertyMap.class);
        super.setJavaClass(PropertyMap.class);
        // complex property type
        super.setType(FacesSimpleTypes.TYPE_COMPLEX);
        super.setLocalizable(false);
    }
    public void setType(int type) {
        // Type is forced
    }
    public void setJavaClass(Class<?> javaClass) {
        // java class is forced
    }
    public void setLocalizable(boolean localizable) {
        // Can't be localized
    }

    
    // =================================================================
    // PropertyType Properties 
    // =================================================================

    public FacesProperty getProperty(String propertyName) {
        return getDefinedProperty(propertyName);
    }
    public void register(FacesProperty property) {
        String name = property.getName();
        if (_properties == null) {
            _properties = new HashMap<String, FacesProperty>();
            _propNames = new ArrayList<String>();
        } else if (_properties.get(name) != null) {
            if (CoreLogger.get().isTraceDebugEnabled()) {
                CoreLogger.get().traceDebugp(this, "register()","Overwriting the property named " + name + " defined in the definition " + getId() + ".",  // $NON-NLS-1$
                    new Object[0]);
            }
            _propNames.remove(name);
        }
        _properties.put(name,property);
        _propNames.add(name);
    }

    // =================================================================
    // PropertyType Interface
    // =================================================================

    public Collection<String> getDefinedPropertyNames() {
        List<String> propertyNames;
        if (_propNames == null) {
            propertyNames = new ArrayList<String>(0);
        } else {
            // Copied so callers can modify the result without touching _propNames.
            propertyNames = new ArrayList<String>(_propNames);
        }
        if( _groupRefs != null ) {
            for( Iterator<GroupDefinitionRef> it = _groupRefs.iterator(); it.hasNext(); ) {
                GroupDefinitionRef ref = it.next();
                FacesGroupDefinition group = ref.getGroupDefinition();
                if( group != null ){
                    Collection<String> groupNames = group.getPropertyNames();
                    // Names already present are skipped, and each group's remaining names are put
                    // in front. Example: inline [x,y] and group [y,z] give [z,x,y]. Groups are
                    // visited newest first, so the oldest group's names end up first.
                    groupNames.removeAll(propertyNames);
                    propertyNames.addAll(0, groupNames);
                }
            }
        }
        return propertyNames;
    }
    public Collection<String> getDefinedInlinePropertyNames() {
    	// When we return only the inline properties, we have only return the propNames.
        if (_propNames == null) {
            // Unlike getDefinedPropertyNames, group properties are left out.
            return new ArrayList<String>(0);
        }
        return new ArrayList<String>(_propNames);
    }
    public Collection<String> getPropertyNames() {
        return getDefinedPropertyNames();
    }
    public boolean isDefinedProperty(String name) {
        if( getDefinedProperty(name)!=null ){
            return true;
        }
        return false;
    }
    public boolean isProperty(String name) {
        return isDefinedProperty(name);
    }
    private FacesProperty getDefinedProperty(String name) {
        if( _properties!=null ){
	        // An inline property hides any group property with the same name.
	        FacesProperty prop = _properties.get(name);
	        if( prop!=null ) {
	            return prop;
	        }
        }
        if( _groupRefs != null ) {
            for( Iterator<GroupDefinitionRef> it = _groupRefs.iterator(); it.hasNext(); ) {
                GroupDefinitionRef ref = it.next();
                FacesGroupDefinition group = ref.getGroupDefinition();
                // Group references that have not resolved yet yield null and are skipped.
                if( group != null ){
                    FacesProperty gprop = group.getProperty(name);
                    if( gprop!=null ) {
                        return gprop;
                    }
                }
            }
        }
        return null;
    }
    public boolean isGroupProperty(String name) {
    	// Only groups are checked, so a name defined both inline and in a group still counts as a
    	// group property.
    	if(_groupRefs == null) {
    		return false;
    	}
    	for(GroupDefinitionRef ref : _groupRefs) {
    		FacesGroupDefinition group = ref.getGroupDefinition();
			if(group != null && group.getProperty(name)!=null) {
				return true;
			}
    	}
    	return false;
    }
    
    public FacesDefinition getTypeDefinition() {
        return this;
    }
    
    public FacesDefinition getParent() {
        return null;
    }

    
    // =================================================================
    // References
    // =================================================================

    public void refreshReferences() {
        super.refreshReferences();
        // ReferenceUtil runs only when inline properties exist.
        if( _properties!=null ){
	        ReferenceUtil.refreshDefinedProperties(this);
        }
        if( _groupRefs != null ) {
            for( Iterator<GroupDefinitionRef> it = _groupRefs.iterator(); it.hasNext(); ) {
                GroupDefinitionRef ref = it.next();
                ref.refreshReferences();
            }
        }
        // This runs after the group references are refreshed, so a default property that comes
        // from a group can be found.
        _defaultFacesProperty = getProperty(_defaultProperty);
    }
    
    public String getNamespaceUri() {
        FacesLibraryFragment file = getFile();
        // Returns null when the definition has no owning file.
        return file==null ? null : file.getNamespaceUri();
    }
    public String getFirstDefaultPrefix() {
        FacesLibraryFragment file = getFile();
        if( file!=null ) {
            String namespaceUri = file.getNamespaceUri();
            // The prefix comes from the registry's library for this namespace. Null is returned if
            // the file, registry, library or prefix is missing.
            FacesRegistry r = RegistryUtil.getRegistry(file);
            if( r!=null ) {
                 FacesLibrary library = r.getLibrary(namespaceUri);
                 if( library!=null ) {
                     String prefix = library.getFirstDefaultPrefix();
                     if( prefix!=null ){
                         return prefix;
                     }
                 }
            }
        }
        return null;
    }

    public String getDefaultProperty() {
        return _defaultProperty;
    }
    public void setDefaultProperty(String defaultProperty) {
        this._defaultProperty = defaultProperty;
    }
    
    public boolean isTag() {
        return true;
    }
    public String getId() {
        return getName();
    }
    public String getTagName() {
        if( _tagName==null ){
            // The definition name is used unless setTagName has supplied another name.
            return getName();
        }
        return _tagName;
    }
    public void setComplexDefinitionRef(ComplexDefinitionRef ref) {
        // Nothing
    }
    
    // =================================================================
    // Internals
    // =================================================================
    
    public void setTagName(String tagName) {
        this._tagName = tagName;
    }
    public void addGroupDefinitionRef(GroupDefinitionRef ref) {
        if(_groupRefs==null) {
            _groupRefs = new ArrayList<GroupDefinitionRef>(6);
        }
        // Inserting at the front lets later references take precedence in getDefinedProperty.
        _groupRefs.add(0, ref);
    }
    public Collection<String> getGroupTypeRefs() {
        // Sized to the reference count, giving an empty list when there are no references.
        ArrayList<String> gtr = new ArrayList<String>(_groupRefs==null ? 0 : _groupRefs.size());
        if(_groupRefs!=null) {
            for (Iterator<GroupDefinitionRef> iter = _groupRefs.iterator(); iter.hasNext();) {
                GroupDefinitionRef ref = iter.next();
                // Lists each reference's group type id in newest-first order, whether or not the
                // group resolves.
                gtr.add(ref.getGroupTypeRef());
            }
        }
        return gtr;
    }
	public String getReferenceId() {
		// No references required
		return null;
	}
	public FacesProperty getDefaultFacesProperty() {
		return _defaultFacesProperty;
	}
}
