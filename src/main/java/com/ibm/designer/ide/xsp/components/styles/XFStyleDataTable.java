/*
 * Styles a data table by taking its width from the view panel's width field and never supplying a
 * height.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.Length;

/**
 * <p>
 * Class responsible for the style of the Table.
 * </p>
 * 
 */
public class XFStyleDataTable extends XFStyleViewPanel
{
    public XFStyleDataTable()
    {
        super();
    }
    
    @Override
    protected Length getLengthFromElement(int prop)
    {
        switch (prop)
        {
        // Code 31 returns the width field, which may be null; code 32 is always null.
        case 31:
            if (width != null)
            {
                return width;
            }
            return null;
        case 32:
        {
            return null;
        }
        default:
            return super.getLengthFromElement(prop);
        }
    }
}
