/*
 * Styles a checkbox with a fixed type and no styling of its composite inner parts.
 */
package com.ibm.designer.ide.xsp.components.styles;

import org.w3c.dom.Element;

/**
 * <p>
 * Class for styling the checkbox.
 * </p>
 * 
 */
public class XFStyleCheckbox extends XFStyleInputHelper
{
    public XFStyleCheckbox()
    {
        super();
    }
    
    /**
     * Returns type 3 whatever the element holds.
     */
    protected int getTypeFromElement(Element e)
    {
        return 3;
    }

    @Override
    protected void doIgnoreStyle()
    {
        super.doIgnoreStyle();
        StyleUtils.ignoreInsideCompositeStyles(cssStyle);
    }
}
