/*
 * Styles a combo box in the page editor. doUpdateAttr tracks the disabled flag and the value
 * attribute and sets bit 1 when either changes. getTextFromElement then shows the saved value, or
 * else the longest child item label, and getLengthByDefault gives a 100 pixel width when there is
 * no text at all.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.domino.xsp.utils.ValueUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleSELECT;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Class for the comboBox.
 * </p>
 * 
 */
public class XFStyleComboBox extends HTMLStyleSELECT
{
    /**
     * Disabled state from the previous update, used to detect a change.
     */
    private boolean oldDisabled;
    
    // Saved initial value
    private String valueString;
    
    @Override
    protected int doUpdateAttr(boolean inheritedComputed)
    {
        // Superclass status is kept and bit 1 is added on top.
        int status = super.doUpdateAttr(inheritedComputed);
        Element e = getDomElement();
        if(e == null)
            return status;
        
        // Update the disabled property.
        disabled = getDisabledFromElement(e);     
        if(oldDisabled != disabled)
        {
            status |= 1;
        }
        oldDisabled = disabled;
        
        // Value
        String value = FormModelUtil.getAttribute(e, "value");
        // StringUtil.equals compares the two values null-safely, so a value that appears or
        // disappears also sets bit 1.
        if(!StringUtil.equals(value, valueString)) {
            status |= 1;
        }
        valueString = value;
        
        return status;
    }
    
    @Override
    protected String getTextFromElement(int prop)
    {
        // Code 110 prefers the display form of the saved value, then the longest item label; if
        // the label comes back null, the superclass answers instead.
        if(prop == 110) {
            // If there is a saved value, use it
            if(StringUtil.isNotEmpty(valueString)) {
                return ValueUtil.createPageEditorDisplayValue(getDomElement(), valueString, true);
            } else {
                String longest = getLongestLabel();
                if(longest != null) {
                    return longest;
                }
            }
        } else if(prop == 200) {
            // If there is a saved value, use it
            if(StringUtil.isNotEmpty(valueString)) {
                return valueString;
            }
            
            StringBuffer buffer = new StringBuffer();
            Element e = getDomElement();
            if(e != null)
            {
                NodeList nodeList = e.getChildNodes();
                for(int i = 0; i < nodeList.getLength(); i++)
                {
                    // Go through each of his children to find all the options.
                    Node node = nodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        String text = getTextForSelectItem((Element)node);
                        if (StringUtil.isNotEmpty(text))
                        {
                            if (buffer.length() > 0)
                            {
                                buffer.append("\n");
                            }
                            buffer.append(text);    
                        }
                    }
                }
            }
        }
        return super.getTextFromElement(prop);
    }

    /**
     * A selectItem gives its itemLabel, or its itemValue when the label is empty; a selectItems
     * gives a fixed resource text; any other element gives null, and callers skip it.
     */
    private String getTextForSelectItem(Element node)
    {
        String localName = node.getLocalName();
        if(StringUtil.equals("selectItem", localName)) {
            String result = FormModelUtil.getAttribute(node, "itemLabel");
            if(StringUtil.isEmpty(result)) {
                result = FormModelUtil.getAttribute(node, "itemValue");
            }
            return result;
        } else if(StringUtil.equals("selectItems", localName)) {
            return ResourceHandler.getString("XFStyleComboBox.ComputedItems");
        } else {
            return null;
        }
    }

    /**
     * Scans only direct element children. Because the comparison is strictly longer, the first of
     * several equal-length labels wins, and the result is "" when there are no items.
     */
    protected String getLongestLabel()
    {
        /*
         * Go through all labels and pick the longest.
         */
        String label = "";
        Element e = getDomElement();
        if(e != null)
        {
            NodeList nodeList = e.getChildNodes();
            for(int i = 0; i < nodeList.getLength(); i++)
            {
                // Go through each of his children to find all the options.
                Node node = nodeList.item(i);

                // Check whether it is an element.
                if(node.getNodeType() == Node.ELEMENT_NODE)
                {
                    String newLabel = getTextForSelectItem((Element)node);
                    if(StringUtil.isNotEmpty(newLabel)) {
                        if(label == null || StringUtil.isEmpty(label) || newLabel.length() > label.length()) {
                            label = newLabel;
                        }
                    }
                }
            }
        }
        // Reduce into a number of characters.
        final int max = 50;
        // A 60 character label becomes its first 50 characters plus "...", 53 in all.
        if(label.length() > max)
        {
            label = label.substring(0, max);
            label += "...";
        }
        return label;
    }
    
    protected boolean getDisabledFromElement(Element e)
    {
        // The disabled attribute is read directly and passed through StringUtil.isTrueValue.
        return StringUtil.isTrueValue(e.getAttribute("disabled"));
    }
    
    /*
     * Return a default width when there is no text.
     */
    @Override
    protected Length getLengthByDefault(int prop)
    {
        // Code 31 gets a fixed 100 pixel length when the code 110 text is empty; every other case
        // defers to the superclass.
        if(prop == 31 && StringUtil.isEmpty(getTextFromElement(110)))
            return StyleUtils.getPixelLength(100);
        return super.getLengthByDefault(prop);
    }
}
