/*
 * Model for one element that LinkResourceElementRoot creates for each linkResource tag it reads or
 * adds.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;

import org.w3c.dom.Element;

public class LinkResourceElement extends ElementModel {
    public LinkResourceElement(Element element) {
        super(element);
    }
}
