package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLECELL;

/**
 * <p>
 * Class for the style of a data table column.
 * </p>
 * 
 */
public class XFStyleDataTableColumn extends HTMLStyleTABLECELL
{
    /**
     * Adds nothing to the inherited table cell style.
     */
    public XFStyleDataTableColumn()
    {
        super();
    }
}
