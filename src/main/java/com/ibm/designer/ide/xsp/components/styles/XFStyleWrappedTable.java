/*
 * Styles a table that only wraps other content. After the standard attribute update it clears the
 * table's spacing, padding, size, border and background. After the style update it strips size,
 * padding, margins and border from the computed CSS.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLE;

public class XFStyleWrappedTable extends HTMLStyleTABLE {
    protected int doUpdateAttr( boolean forces ) {
        int changed = super.doUpdateAttr(forces);

        // Ignore the table attributes
        cellspacing = null;
        cellpadding = null;
        width = null;
        height = null;
        border = null;
        background = null;

        return changed;
    }

    protected int doUpdateStyle( boolean forces ) {
        int changed = super.doUpdateStyle(forces);

        // Runs after the parent's style update so that the stripped properties are not set again.
        // XFStyleWrappedFullWidthTable inherits this step as well.
        doNonFinalIgnoreStyle();

        return changed;
    }

    protected void doNonFinalIgnoreStyle() {
        StyleUtils.ignoreSize(cssStyle);
        StyleUtils.ignorePadding(cssStyle);
        StyleUtils.ignoreMargins(cssStyle);
        StyleUtils.ignoreBorder(cssStyle);
    }
}
