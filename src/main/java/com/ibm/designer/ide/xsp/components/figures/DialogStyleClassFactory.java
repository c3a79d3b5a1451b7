/*
 * Style factory that builds a clear left style for clear left edit parts and returns null for
 * every other owner, null included.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.styles.ClearLeftStyle;
import com.ibm.etools.xve.renderer.style.StyleOwner;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.XMLStyleFactory;

public class DialogStyleClassFactory implements XMLStyleFactory {

	public XMLStyle createStyle(StyleOwner css) {
		XMLStyle style = null;
		if (css instanceof ClearLeftEditPart){
			style = new ClearLeftStyle();
		}
		return style;
	}

}
