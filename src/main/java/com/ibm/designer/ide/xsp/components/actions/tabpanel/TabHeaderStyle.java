/*
 * Div style for the tab header that lazily builds a list style for the inner label list,
 * initialised with this style's owner. That list style sets its list type after the base init,
 * clears margins and padding, and applies position, bottom and display settings. update refreshes
 * the list style together with this style.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleLIST;

public class TabHeaderStyle extends HTMLStyleDIV
{
    
	private XMLStyle ulStyle;
	
	
	public TabHeaderStyle() {
		super();
	}
	
    public XMLStyle getULStyle() {
    	if (ulStyle==null) {
    		ulStyle = new HTMLStyleLIST() {
    			@Override
    			public void init(StyleOwner owner){
    				super.init(owner);
    				// Set after super.init so that this value takes effect over whatever the base
    				// init leaves there.
    				listType = 2;
    			}

    			@Override
    			protected void doIgnoreStyle()
    			{
    				super.doIgnoreStyle();
    				// 72: position, 36: bottom, 80: display
    				cssStyle.setPositionType(72, 2);
    				cssStyle.setLength(36, StyleUtils.getPixelLength(6));
    				StyleUtils.setMargins(cssStyle, StyleUtils.EMPTY_LENGTH);
    				StyleUtils.setPadding(cssStyle, StyleUtils.EMPTY_LENGTH);
    				cssStyle.setType(80, 14);

    			}
    		};
    		ulStyle.init(getStyleOwner());
    	}
        return ulStyle;
    }

    
    public void update(boolean force)
    {
      super.update(force);
      getULStyle().update(force);
    }
}
