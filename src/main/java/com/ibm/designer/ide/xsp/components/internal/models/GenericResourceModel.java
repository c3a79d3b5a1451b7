/*
 * Plain ElementModel wrapper around a DOM element that adds no fields or behaviour of its own to
 * the base class.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;

import org.w3c.dom.Element;

public class GenericResourceModel extends ElementModel {
    
    
    
    public GenericResourceModel(Element modelElement) {
        super(modelElement);
    }
    

}
