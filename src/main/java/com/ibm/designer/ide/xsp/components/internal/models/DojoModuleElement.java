/*
 * Model for one element that DojoModuleElementRoot creates for each dojoModule tag it reads or
 * adds.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;

import org.w3c.dom.Element;

public class DojoModuleElement extends ElementModel {
    public DojoModuleElement(Element element) {
        super(element);
    }
}
