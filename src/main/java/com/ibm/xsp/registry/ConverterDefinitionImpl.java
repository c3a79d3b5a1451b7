/*
 * Converter definition built on the complex-definition logic, storing the converter id as the
 * complex id. It counts as a tag only when a tag name is set.
 */
package com.ibm.xsp.registry;

public class ConverterDefinitionImpl extends ComplexDefinitionImpl implements FacesConverterDefinition, FacesReferenceContainer {

    public ConverterDefinitionImpl(FacesLibraryFragment config, String converterId, Class<?> javaClass, String tagName) {
        super(config, converterId, javaClass, tagName);
    }

    public String getConverterId() {
        return getComplexId();
    }
    
    @Override
    public boolean isTag() {
        if(getTagName() != null) {
            return true;
        }
        return false;
    }

}
