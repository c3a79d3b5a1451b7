/*
 * Maps one named attribute of a link's first image child onto a computed field. Reads give the
 * attribute's value, or null when there is no image. Writes set the attribute or remove it when
 * the value is empty. With no image child, a write does nothing, so CFAddLinkImage must create the
 * image before these values can be stored.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.link;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CFLinkImageValues extends DataNode.ComputedField {
    
    String attributeName;

    public CFLinkImageValues(String name, String attrName) {
        super(name, 0);
        attributeName = attrName;
    }
    
    /**
     * A null element yields null. The returned node list is cast to List to test emptiness, and
     * only its first entry is used.
     */
    public Element getElementFromModel(Element elem){
        if(elem != null){
            NodeList imageNodes = DOMUtil.getChildElementsByTagNameNS(elem, FormModelUtil.getNamespaceUri(), "image");
            if(!((List)imageNodes).isEmpty()){
                return (Element)imageNodes.item(0);
            }
        }
        return null;
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Returns null both when the image is missing and, per FormModelUtil, possibly when the
     * attribute is unset.
     */
    public String getValue(Object node) throws NodeException {
        Element imageElem = getElementFromModel((Element)node);
        if(imageElem != null){
            return FormModelUtil.getAttribute(imageElem, attributeName);
        }else
            return null;
    }
    
    @Override
    public void setValue(Object node, String value, DataChangeNotifier notifier) throws NodeException {
        Element parentElem = (Element)node;
        Element imageElem = getElementFromModel(parentElem);
        // Without an image element, the value is dropped silently rather than creating one.
        if(imageElem != null){
            // An empty value clears the attribute instead of storing an empty string.
            if(StringUtil.isEmpty(value))
                imageElem.removeAttribute(attributeName);
            else{
                FormModelUtil.setAttribute(imageElem, attributeName, value);
            }
        }
    }

    public boolean shouldRecompute(Object node, Object sibling, int event,
            IMember member, int index) {
        return false;
    }
}
