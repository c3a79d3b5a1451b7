/*
 * Composite style whose control style is a radio button style, created once on first request and
 * initialised with this style's owner.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.style.CompositeStyle;
import com.ibm.designer.domino.xsp.style.IXFStyle;

public class RadioCompositeStyle extends CompositeStyle {
    
	private XFStyleRadioButton radioStyle;
    
    @Override
    public IXFStyle getControlStyle() {
    	// Lazy creation: later calls return the same instance.
    	if (radioStyle == null) {
    		radioStyle = new XFStyleRadioButton();
    		radioStyle.init(getStyleOwner());
    	}
        return radioStyle;
    }

}
