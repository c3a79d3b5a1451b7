/*
 * Maps a style owner to the style class used to render it. The picker itself always gets the span
 * style, and a child gets whatever class the factory stored on it. Any other owner, or null, gets
 * null.
 */
package com.ibm.designer.ide.xsp.components.datetimepicker;

import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleOwner;

public class DateTimePickerStyleClassProvider implements StyleClassProvider{

	public Class getStyleClass(StyleOwner so) {
		Class styleClass = null;
      
        if (so != null) {
            if (so instanceof DateTimePickerEditPart) {
                styleClass = DateTimePickerSpanStyle.class;
            }else if (so instanceof DateTimePickerChildEditPart) {
            	// Gives null if the factory never set a class on this child.
            	styleClass = ((DateTimePickerChildEditPart)so).getStyleClassForStyleClassProvider();
            }
            
        }
        return styleClass;
	}

}
