/*
 * Styles a view panel's table for the editor. Each attribute update fixes the cell spacing at
 * CELL_LENGTH, empties the padding and drops the height. When the panel has no columns, width and
 * height come from XFStyleViewColumn's defaults instead of the element. CSS size is ignored at the
 * non-final style stage.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.viewpanel.ViewModelUtils;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleTABLE;

import org.w3c.dom.Element;

public class XFStyleViewPanel extends HTMLStyleTABLE {

	 public static final Length CELL_LENGTH = new Length( 3f , 0); 

    protected int doUpdateAttr( boolean forces ) {
        int changed = super.doUpdateAttr(forces);

        cellspacing = CELL_LENGTH;

        cellpadding = StyleUtils.EMPTY_LENGTH;

        height = null;
        return changed;
    }

    protected Length getLengthFromElement( int property ) {
        Element element = getDomElement();
        // 31 is the width property, 32 the height property
        switch (property) {
        // Only a panel without columns gets the placeholder size. Otherwise the case breaks out
        // and the element's own length is used.
        case 31:
            if ( !ViewModelUtils.hasColumns(element) ) {
                return XFStyleViewColumn.DEFAULT_WIDTH;
            }
            else {
                break;
            }
        case 32: {
            if ( !ViewModelUtils.hasColumns(element) ) {
                return XFStyleViewColumn.DEFAULT_HEIGHT;
            }
            else {
                break;
            }
        }
        default: {
            break;
        }
        }
        return super.getLengthFromElement(property);
    }

    protected int doUpdateStyle( boolean forces ) {
        int changed = super.doUpdateStyle(forces);

        return changed;
    }

    protected void doNonFinalIgnoreStyle() {
        StyleUtils.ignoreSize(cssStyle);
    }	
}
