/*
 * Describes a component definition keyed by component type, with an optional tag name, an optional
 * base component reference for inheritance, named facets, and the default property "children".
 * When not set locally, the component family is taken from the base chain, but the renderer type
 * is not. refreshReferences resolves the base and traces missing family or renderer information
 * when the base fails to resolve. It then breaks any cycle in the ancestor chain, delegates to the
 * superclass and marks references resolved. The id follows the tag name and falls back to the
 * component type, both at construction and in setTagName.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.ref.ComponentDefinitionRef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;

public class ComponentDefinitionImpl extends AbstractFacesDefinition implements FacesComponentDefinition, FacesReferenceContainer {

    private static final String DEFAULT_PROPERTY = "children";
    
    private String _componentFamily;
    private String _rendererType;
    private ComponentDefinitionRef _baseComponentType;
	private Map<String,FacesFacet> _facets;

    public ComponentDefinitionImpl(FacesLibraryFragment config, Class<?> javaClass, String componentType, String tagName) {
        // The name is the tag name when present, otherwise the component type. The component type
        // is always passed as the reference id that getComponentType returns.
        super(config, getName(tagName, componentType), javaClass, tagName, componentType);
        setDefaultProperty(DEFAULT_PROPERTY);
    }
    
    @Override
    public FacesDefinition getParent() {
        return getComponentParent();
    }

    private static String getName(String tagName, String componentType) {
        if(tagName != null) {
            return tagName;
        }
        return componentType;
    }
    
    public String getComponentType() {
        return this.getReferenceId();
    }
    
    public String getComponentFamily() {
        // Walks up the base chain recursively and returns the first family set on this definition
        // or an ancestor. It returns null when none sets one or a base does not resolve.
        if(_componentFamily != null) {
            return _componentFamily;
        }
        FacesComponentDefinition parent = getComponentParent();
        if(parent == null) {
            return null;
        }
        return parent.getComponentFamily();
    }

    public void setComponentFamily(String componentFamily) {
        _componentFamily = componentFamily;
    }
    
    public void setRendererType(String rendererType) {
        _rendererType = rendererType;
    }

    /**
     * Returns only the locally set value, the same as getNonInheritedRendererType.
     * CompositeComponentDefinitionImpl overrides this to fall back to the parent.
     */
    public String getRendererType() {
        return _rendererType;
    }
    public String getNonInheritedRendererType() {
        return _rendererType;
    }

    protected FacesComponentDefinition getComponentParent() {
        if(null == _baseComponentType) {
            return null;
        }
        return _baseComponentType.getComponentDefinition();
    }

    public void setBaseComponentType(ComponentDefinitionRef baseComponentType) {
        _baseComponentType = baseComponentType;
    }

    public void refreshReferences() {
        if(_baseComponentType != null) {
            _baseComponentType.refreshReferences();
            // These diagnostics apply only when a base was named but did not resolve, and they
            // skip definitions whose Java class is UIComponent itself.
            if( _baseComponentType.getComponentDefinition() == null && this.getJavaClass() != UIComponent.class) {
                if( _componentFamily == null && CoreLogger.get().isTraceDebugEnabled() ) {
                    String message = StringUtil.format("Neither a {0} nor a parent was found for the component with {1} {2} and class {3}. ", new Object[] {
                        "component-family",
                        "component-type",
                        getComponentType(),
                        getJavaClass().getName()
                    });
                    CoreLogger.get().traceDebugp(this, "refreshReferences", message);
                }
                if( _rendererType == null && CoreLogger.get().isTraceDebugEnabled() ) {
                    String message = "Neither a renderer-type nor a parent was found for the component with component-type "	+ getComponentType() + " and class " + getJavaClass().getName() + ". ";
                    CoreLogger.get().traceDebugp(this, "refreshReferences", message);
                }
            }

            // Cycle detection: when adding an ancestor does not grow the set, that ancestor was
            // seen before, so following getParent would never reach null.
            Set loopChecking = new HashSet();

            FacesDefinition definitionOrAncestor = getParent();
            while (definitionOrAncestor != null) {
                int oldSize = loopChecking.size();
                loopChecking.add(definitionOrAncestor);
                if (loopChecking.size() > oldSize) {
                    definitionOrAncestor = definitionOrAncestor.getParent();
                } else {
                    if (CoreLogger.get().isErrorEnabled()) {
                        Object[] args = new Object[] { getId(), getNamespaceUri(), ".xsp-config", "base-component-type" };
                        String errorString = ResourceHandler.getLoggingString("err.ComponentDefinitionImpl.Therewasaloopintheancestorhierarc");
                        CoreLogger.get().error(errorString, args);
                    }
                    // Removing the base reference ends the cycle so later walks of the ancestor
                    // chain terminate.
                    _baseComponentType.deleteReference();
                    break;
                }                
            }
        }
        super.refreshReferences();
        
        referencesResolved();
    }
    
    public String toString() {
        // Prints as namespace URI, a colon, then the id.
        return this.getNamespaceUri() + ':' + this.getId();
    }
    
	public Iterator<FacesFacet> getFacets() {
		// The facet map is created only on the first registerFacet, so until then there are no
		// facets and an empty iterator is returned.
		if(null == _facets) {
			return Collections.<FacesFacet>emptyList().iterator();
		} else {
			return _facets.values().iterator();
		}
	}
    public Collection<String> getFacetNames() {
    	if(null == _facets) {
			return new ArrayList<String>(0);
		} else {
			// A new list copied from the key set, so callers can change it without touching the
			// registered facets.
			return new ArrayList<String>(_facets.keySet());
		}
    }
	public void registerFacet(FacesFacet facet) {
		if(null == _facets) {
			_facets = new HashMap<String,FacesFacet>();
		}
		// A facet whose name is already registered replaces the earlier one.
		_facets.put(facet.getFacetName(), facet);
	}

	public FacesFacet getFacet(String facetName) {
		if(null == _facets) {
			return null;
		} else {
			return _facets.get(facetName);
		}
	}

   @Override
    public boolean isTag() {
        if(getTagName() != null) {
            return true;
        }
        return false;
    }

   @Override
   public void setTagName(String tagName) {
       // An unchanged tag name returns early, leaving the id as it is.
       if( StringUtil.equals(getTagName(), tagName) ){
           return;
       }
       super.setTagName(tagName);
       if(tagName == null) {
           // Clearing the tag name makes the id fall back to the component type, matching the
           // naming done at construction.
           this.setId(getComponentType()); //both initially set to be the same
       } else {
           this.setId(tagName);
       }
   }
}
