/*
 * Same styling as XFStyleWrappedTable, except that the width its parent clears is then forced to
 * full width.
 */
package com.ibm.designer.ide.xsp.components.styles;

public class XFStyleWrappedFullWidthTable extends XFStyleWrappedTable {

    protected int doUpdateAttr( boolean forces ) {
        int changed = super.doUpdateAttr(forces);

        width = StyleUtils.FULL_WIDTH;

        return changed;
    }	
}
