/*
 * Wraps a standard table row but discards its height attribute after the normal attribute update.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLEROW;

public class XFStyleWrappedTableRow extends HTMLStyleTABLEROW {

    protected int doUpdateAttr( boolean forces ) {
        int changed = super.doUpdateAttr(forces);

        // Ignore the height attribute
        height = null;

        return changed;
    }
}
