/*
 * Div style for the tab control that also supplies, on first request, the style for its tab
 * header. That header style adds a one-pixel border in BORDER_COLOR plus position and top
 * settings, is initialised with this style's owner, and is updated whenever this style is updated.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import org.eclipse.swt.graphics.Color;

@SuppressWarnings("nls")
public class TabControlStyle extends HTMLStyleDIV
{
  private XMLStyle tabContainerStyle;
  /**
   * Colour string used by the header style created in getTabContainerStyle.
   */
  public static final String BORDER_COLOR= "#E0E0E0"; 
private Color borderColor;
  
  public TabControlStyle()
  {
    super();    
  }
  
  
  @Override
  public void dispose() {
	  super.dispose();
		StyleUtils.disposeColor(borderColor);

  }
  public XMLStyle getTabContainerStyle() {
    if (tabContainerStyle==null) {
    	tabContainerStyle = new TabHeaderStyle(){

    		@Override
    		protected void doIgnoreStyle()
    		  {
    		    super.doIgnoreStyle();
    		    // 51: border, 72: position, 32: top
    		    cssStyle.setBorderStyle(51,2);
    		    cssStyle.setLength(51,StyleUtils.getPixelLength(1));
    		    cssStyle.setColor(51,StyleUtils.getColor(BORDER_COLOR,borderColor));
    		    cssStyle.setPositionType(72, 1);
    		    cssStyle.setLength(32,new Length(2.0F,2));
    		  }
    		
    	};
      // init runs only once, on the newly created style, with the same owner as this style.
      tabContainerStyle.init(getStyleOwner());
    }
    return tabContainerStyle;
  }
  
  
  public void update(boolean force)
  {
    super.update(force);
    getTabContainerStyle().update(force);
  }


}
