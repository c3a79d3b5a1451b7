/*
 * Model for one element that MetaDataElementRoot creates for each metaData tag it reads or adds.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;

import org.w3c.dom.Element;

public class MetaDataElement extends ElementModel {
    public MetaDataElement(Element element){
        super(element);
    }
}
