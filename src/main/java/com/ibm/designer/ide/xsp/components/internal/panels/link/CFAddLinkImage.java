/*
 * Exposes whether a link element contains an image child as a "true"/"false" computed field.
 * Reading checks for the first image child in the form namespace. Writing "true" creates one if
 * none exists, and anything else removes it and reformats the parent. CFLinkImageValues only edits
 * attributes of an image that already exists, so this field must add the image first.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.link;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * creates or removes the inner image node
 * 
 *
 */
public class CFAddLinkImage extends DataNode.ComputedField {
	
    /**
     * The owning panel supplies the faces registry needed to create the image element.
     */
    LinkBasicsPanel _linksBasicPanel;

    public CFAddLinkImage(String name, LinkBasicsPanel linksBasicPanel) {
        super(name, 3);
        _linksBasicPanel = linksBasicPanel;
    }
    
    /**
     * Only the first matching child counts, so with duplicate image children the rest are ignored
     * here and left in place on removal. Returns null when the list is null or empty.
     */
    public Element getElementFromModel(Element elem){
        Element imageElem = null;
        NodeList imageNodes = DOMUtil.getChildElementsByTagNameNS(elem, FormModelUtil.getNamespaceUri(), "image");
        if(imageNodes != null && imageNodes.getLength() > 0){
            imageElem = (Element)imageNodes.item(0);
        }
        return imageElem;
    }
    
    public void createElementInModel(Element parent){
        FormModelUtil.createChildElement(parent,_linksBasicPanel.getFacesRegistry(), "image");
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * The result is the string "true" or "false", never null.
     */
    public String getValue(Object node) throws NodeException {
        Element imageElem = getElementFromModel((Element)node);
        if(imageElem != null){
            return Boolean.toString(true);
        }
        
        return  Boolean.toString(false);
    }
    
    @Override
    public void setValue(Object node, String value, DataChangeNotifier notifier) throws NodeException {
        Element parentElem = (Element)node;
        Element imageElem = getElementFromModel(parentElem);
        // Boolean.valueOf is true only for "true" in any case, so null, empty or any other text
        // means remove.
        Boolean add = Boolean.valueOf(value);
        // Adding when an image already exists does nothing, so repeated "true" writes never create
        // duplicates.
        if(add){
            if(imageElem == null){
                createElementInModel(parentElem);
            }
        }else{
            if(imageElem != null){
                Node theParent = imageElem.getParentNode();
                theParent.removeChild(imageElem);
                // Reformatting runs only after a real removal, to tidy the parent's whitespace.
                FormModelUtil.formatNode(theParent,null);
            }
        }
    }

    /**
     * Returns false for every event, so the field is not recomputed by model changes.
     */
    public boolean shouldRecompute(Object node, Object sibling, int event,
            IMember member, int index) {
        return false;
    }
}
