package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.ide.xsp.components.actions.tabpanel.TabPageStyle;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

/**
 * Chooses the style class for a tabbed-panel style owner: a plain div for the panel and its
 * content area, TabControlTabStyle for a tab, TabPageStyle for a tab's content area, and null for
 * a null owner or any other type.
 */
public class TabbedPanelStyleClassProvider implements StyleClassProvider
{
  public Class getStyleClass(StyleOwner styleOwner)
  {
    if (styleOwner != null)
    {
    	
      if((styleOwner instanceof TabbedPanelEditPart)){
    	  return HTMLStyleDIV.class;
      }
	  if (styleOwner instanceof TabControlTabEditPart){
		  return TabControlTabStyle.class;
	  }
      if(styleOwner instanceof TabbedPanelContentAreaEditPart){
			return HTMLStyleDIV.class;
	  }
      if(styleOwner instanceof TabControlContentAreaEditPart){
			return TabPageStyle.class;
	  }
    }
    return null;
  }
}
