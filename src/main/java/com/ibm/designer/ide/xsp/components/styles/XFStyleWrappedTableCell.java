/*
 * Wraps a standard table cell but drops its width and height attributes after the normal update,
 * so the cell takes its size from layout alone.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLECELL;

public class XFStyleWrappedTableCell extends HTMLStyleTABLECELL {

    protected int doUpdateAttr( boolean forces ) {
        int changed = super.doUpdateAttr(forces);

        // Ignore the width and height attributes
        width = null;
        height = null;

        return changed;
    }

}
