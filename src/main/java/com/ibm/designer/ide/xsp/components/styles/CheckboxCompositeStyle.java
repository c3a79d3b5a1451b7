/*
 * Composite style whose control style is a checkbox style, created on first request and
 * initialised with this style's owner; the group checkbox style reads the disabled attribute name
 * from it.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.style.CompositeStyle;
import com.ibm.designer.domino.xsp.style.IXFStyle;

public class CheckboxCompositeStyle extends CompositeStyle {
    
	private XFStyleCheckbox checkboxStyle;
    
    @Override
    public IXFStyle getControlStyle() {
    	// Lazy creation: every later call returns the same instance.
    	if (checkboxStyle == null) {
    		checkboxStyle = new XFStyleCheckbox();
    		checkboxStyle.init(getStyleOwner());
    	}
        return checkboxStyle;
    }

}
