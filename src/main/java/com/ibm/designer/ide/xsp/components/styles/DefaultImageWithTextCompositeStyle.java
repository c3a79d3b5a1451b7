/*
 * Composite style that shows the XPages registry's small icon for the element's key, and falls
 * back to the superclass image when there is no element or no key.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.util.XSPIconRegistry;
import com.ibm.designer.domino.xsp.utils.XFacesKeyUtil;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class DefaultImageWithTextCompositeStyle extends XFStyleImageWithTextComposite {
	
	@Override
	public Image getImage() {
		Element element = getDomElement();
		if( element!=null ){
			// A null key means the registry has no icon for this element, so the superclass image
			// is used instead.
			XPagesKey key = XFacesKeyUtil.getKeyForNode( element );
			if(key!=null){
				return XSPIconRegistry.getInstance().getSmallIcon( key, false, null );
			}
		}
		return super.getImage();

	}

}
