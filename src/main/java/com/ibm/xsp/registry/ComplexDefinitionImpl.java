/*
 * Describes a complex type whose inheritance comes from an optional base reference, with an
 * optional tag name and an allow-binding-since value. getParent resolves that reference on every
 * call, so the parent is null until a base is set and resolves. refreshReferences re-resolves the
 * base and walks the ancestor chain. If the chain loops, it drops the base reference. It then lets
 * the superclass refresh its own references and finally marks references as resolved.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.core.ResourceHandler;
import com.ibm.xsp.registry.ref.ComplexDefinitionRef;

import java.util.HashSet;
import java.util.Set;

public class ComplexDefinitionImpl extends AbstractFacesDefinition implements FacesComplexDefinition, FacesReferenceContainer {

    private ComplexDefinitionRef _baseComplexType;
    private String _allowBindingSince;
    
    public ComplexDefinitionImpl(FacesLibraryFragment config, String id, Class<?> javaClass, String tagName) {
        // The definition's name falls back to the id when no tag name is given. The id is always
        // passed on as the reference id, which getComplexId returns.
        super(config, tagName!=null ? tagName : id, javaClass, tagName, id);
    }

    public FacesDefinition getParent() {
        return getComplexParent();
    }

    private FacesComplexDefinition getComplexParent() {
        if(null == _baseComplexType) {
            return null;
        }
        return _baseComplexType.getComplexDefinition(); 
    }

    public void setBaseComplexType(ComplexDefinitionRef baseComplexType) {
        _baseComplexType = baseComplexType;        
    }
    
    public void refreshReferences() {
        if(_baseComplexType != null) {
            _baseComplexType.refreshReferences();
            
            // Each ancestor is added to a set, and an add that does not grow the set means that
            // definition was already visited. For example, if this has base B and B's base is A
            // whose base is B, then B and A are added, and B again fails to grow the set.
            Set loopChecking = new HashSet();

            FacesDefinition definitionOrAncestor = getParent();
            while (definitionOrAncestor != null) {
                int oldSize = loopChecking.size();
                loopChecking.add(definitionOrAncestor);
                if (loopChecking.size() > oldSize) {
                    definitionOrAncestor = definitionOrAncestor.getParent();
                } else {
                    if (CoreLogger.get().isErrorEnabled()) {
                        Object[] args = new Object[] { getId(), getNamespaceUri(), ".xsp-config", "base-complex-id" };
                        String errorString = ResourceHandler.getLoggingString("err.ComplexDefinitionImpl.Therewasaloopintheancestorhierarc"); 
                        CoreLogger.get().errorp(this, "refreshReferences", errorString, args);
                    }
                    // Deleting the base reference breaks the cycle, so later getParent walks end.
                    // The loop then stops.
                    _baseComplexType.deleteReference();
                    break;
                }
                
            }
        }
        // The superclass refresh runs only after the ancestor chain has been checked, and
        // referencesResolved is called last.
        super.refreshReferences();
        
        referencesResolved();
    }

    @Override
    public boolean isTag() {
        // True exactly when a tag name is set.
        if(getTagName() != null) {
            return true;
        }
        return false;
    }

    public String getAllowBindingSince() {
        return _allowBindingSince;
    }

    public void setAllowBindingSince(String allowBindingSince) {
        this._allowBindingSince = allowBindingSince;
    }

    public String getComplexId() {
        return getReferenceId();
    }

}
