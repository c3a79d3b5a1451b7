/*
 * Manages the metaData entries of a resource element, each carrying name, content and httpEquiv
 * attributes. initializeModel wraps existing metaData elements, addMetaData creates and registers
 * a new one, and editMetaData rewrites an entry found in the list.
 */
package com.ibm.designer.ide.xsp.components.internal.models;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetaDataElementRoot extends ResourcesElementRoot {
    public MetaDataElementRoot(Element modelElement) {
        super(modelElement);
        // refresh() is called once the base constructor has stored the element.
        refresh();
    }

    /**
     * Only non-empty values are written, so addMetaData("viewport", "width=device-width", null)
     * gives an element with name and content but no httpEquiv.
     */
    public MetaDataElement addMetaData(String sName, String sContent, String sHttpEquiv) {
        Element resourceElement = null;
        resourceElement = getElement().getOwnerDocument().createElementNS(FormModelUtil.getNamespaceUri(), FormModelUtil.createQualifiedTagName(FormModelUtil.getNamespacePrefix(getElement()
                .getOwnerDocument(), FormModelUtil.getNamespaceUri()), "metaData"));
        if (StringUtil.isNotEmpty(sName)) {
            FormModelUtil.setAttribute(resourceElement, "name", sName);
        }
        if (StringUtil.isNotEmpty(sContent)) {
            FormModelUtil.setAttribute(resourceElement, "content", sContent);
        }
        if (StringUtil.isNotEmpty(sHttpEquiv)) {
            FormModelUtil.setAttribute(resourceElement, "httpEquiv", sHttpEquiv);
        }
        MetaDataElement metaElement = new MetaDataElement(resourceElement);

        addElement(metaElement);
        return metaElement;
    }

    /**
     * Looks the entry up by equals in the list; if this root does not hold it, nothing changes and
     * null is returned.
     */
    public MetaDataElement editMetaData(ElementModel metaData, String sName, String sContent, String sHttpEquiv) {
        for (Iterator iterator = getElements().iterator(); iterator.hasNext();) {
            ElementModel resourceFile = (ElementModel) iterator.next();
            if (resourceFile.equals(metaData)) {
                Element resourceElement = resourceFile.getElement();
                // Unlike addMetaData, this passes all three attributes to
                // FormModelUtil.setAttribute whatever their value, so empty or null arguments
                // reach that helper unchanged.
                FormModelUtil.setAttribute(resourceElement, "name", sName);
                FormModelUtil.setAttribute(resourceElement, "content", sContent);
                FormModelUtil.setAttribute(resourceElement, "httpEquiv", sHttpEquiv);
                return (MetaDataElement) resourceFile;
            }
        }
        return null;
    }

    protected void initializeModel() {
        super.initializeModel();
        if (getElement() != null) {
            // Finds metaData elements in the core XSP namespace at any depth, in document order.
            NodeList metaData = getElement().getElementsByTagNameNS("http://www.ibm.com/xsp/core", "metaData");
            if (metaData != null) {
                for (int i = 0; i < metaData.getLength(); i++) {
                    Element metaDataElement = (Element) metaData.item(i);
                    MetaDataElement eleModel = new MetaDataElement(metaDataElement);
                    addElement(eleModel);
                }
            }
        }
    }
    
    

}
