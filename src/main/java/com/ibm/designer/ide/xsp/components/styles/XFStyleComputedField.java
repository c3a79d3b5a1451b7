package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

/**
 * <p>
 * Class for the style of the computed field.
 * </p>
 * 
 */
public class XFStyleComputedField extends XFStyleOutputText {
    public XFStyleComputedField() {
    }

    @Override
    protected int getTypeFromElement(int prop) {
        // Defer to the parent's property if needed
        if(prop == 150) {
            XMLStyle parent = getParentStyle();
            if(parent instanceof HTMLStyleImpl) {
                return ((HTMLStyleImpl)parent).getType(prop);
            }
        }
        return super.getTypeFromElement(prop);
    }
}
