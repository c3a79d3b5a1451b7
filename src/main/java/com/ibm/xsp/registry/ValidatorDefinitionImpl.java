/*
 * Validator definition built as a complex definition, whose validator id is simply its complex id.
 * The constructor rejects a null id or class, but only after the superclass constructor has
 * already received them.
 */
package com.ibm.xsp.registry;

import com.ibm.xsp.core.ResourceHandler;

public class ValidatorDefinitionImpl extends ComplexDefinitionImpl implements FacesValidatorDefinition {
    
    public ValidatorDefinitionImpl(FacesLibraryFragment library, String id, Class<?> clazz, String paramType) {
        super(library,id,clazz,paramType);
        if(id==null){
            String msg = ResourceHandler.getString("ValidatorDefinitionImpl.Thevalidatoridcannotbenull"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
        if(clazz==null){
            String msg = ResourceHandler.getString("ValidatorDefinitionImpl.Thevalidatorclasscannotbenull"); //$NON-NLS-1$
            throw new IllegalArgumentException(msg);
        }
    }
    
    public String getValidatorId() {
        return getComplexId();
    }
    
}
