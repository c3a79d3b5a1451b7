/*
 * Defines a composite component, which is a component definition backed by a composite file whose
 * Java class is always UIIncludeComposite. It always counts as a tag. It inherits the renderer
 * type from its base when none is set locally. After refreshing references, it warns once for each
 * property that both it and its parent define.
 */
package com.ibm.xsp.registry;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIIncludeComposite;
import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.parse.ParseUtil;

import java.util.Collection;

public class CompositeComponentDefinitionImpl extends ComponentDefinitionImpl implements FacesCompositeComponentDefinition {
    
    private String _compositeFile;
    
    public CompositeComponentDefinitionImpl(FacesLibraryFragment config, String compositeComponentType, String tagName, String compositeFile) {
        super(config, UIIncludeComposite.class, compositeComponentType, tagName);
        _compositeFile = compositeFile;
        // The superclass is already initialised at this point, but a null composite file still
        // fails construction with IllegalArgumentException.
        if(_compositeFile == null) {
            Object[] args = new Object[] { "composite-file" };
            String message = StringUtil.format(ResourceHandler.getString("CompositeComponentDefinitionImpl.The0cannotbenull"), args); 
            throw new IllegalArgumentException(message);
        }
    }
    
    @Override
    public void refreshReferences() {
        super.refreshReferences();
        // Runs after super.refreshReferences, so the base reference has been resolved and any
        // ancestor cycle removed.
        FacesComponentDefinition parent = RegistryUtil.getComponentParent(this);
        if(parent != null) {
            Collection<String> parentNames = parent.getPropertyNames();
            // retainAll keeps only names present both in the parent and locally. For example,
            // parent names {value, style} and local names {style, src} leave {style}.
            parentNames.retainAll(this.getDefinedPropertyNames());
            
            for ( String parentPropName : parentNames ) {
                // The property is looked up on this definition, so the warning names the local
                // redefinition.
                FacesProperty parentProp = this.getProperty(parentPropName);
                logRedefiningIncludeCompositeProperty(parentProp);
            }
        }
        
    }

    private void logRedefiningIncludeCompositeProperty(FacesProperty parentProp) {
        if ( CoreLogger.get().isWarnEnabled() ) {
            String propReference = ParseUtil.getTagRef(this);
            String errorString = ResourceHandler.getLoggingString("warn.CompositeComponentDefinitionImpl.ThevariablecompositeData0willnotr");
            CoreLogger.get().warnp(this, "logRedefiningIncludeCompositeProperty", errorString, new Object[] { parentProp.getName(), propReference });
        }
    }
    
    @Override
    public boolean isTag() {
        // tag is required
        return true;
    }

    public String getCompositeFile() {
        return _compositeFile;
    }
    
    @Override
    public String getRendererType() {
        // A locally set renderer type wins. Otherwise the parent is asked, and a composite parent
        // may in turn ask its own parent.
        String renderer = super.getRendererType();
        if(renderer != null) {
            return renderer;
        }
        FacesComponentDefinition parent = getComponentParent();
        if(parent == null) {
            return null;
        }
        return parent.getRendererType();
    }
    

}
