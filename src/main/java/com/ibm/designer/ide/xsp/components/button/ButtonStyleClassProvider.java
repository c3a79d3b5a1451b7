/*
 * Maps a style owner to its style class: XFStyleButton for the button itself, the stored class for
 * a child part, and null for a null or any other owner.
 */
package com.ibm.designer.ide.xsp.components.button;

import com.ibm.designer.ide.xsp.components.styles.XFStyleButton;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleOwner;

public class ButtonStyleClassProvider implements StyleClassProvider {
		
  public  Class getStyleClass( StyleOwner so )
  {
    Class styleClass = null;
    if( null != so ) {
    	if( so instanceof ButtonEditPart ) {
    		styleClass = XFStyleButton.class;
    	} else if( so instanceof ButtonChildEditPart ) {
    		styleClass = ((ButtonChildEditPart)so).getStyleClassForStyleClassProvider();
    	}
    }
    return styleClass;
  }
	
}
