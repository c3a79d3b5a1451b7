/*
 * Shows a rich text field as a fixed icon from ImagesUtil, cached in image after the first
 * IMAGE_OBJECT request. dispose and doUpdateAttr return what HTMLStyleIMG gives, and other image
 * objects use the inherited lookup.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class XFStyleInputRichText extends HTMLStyleIMG {

	protected Image createImage(){
		return ImagesUtil.getRichTextImage();
	}

	private Image image;

	public XFStyleInputRichText() {
	}

	public XFStyleInputRichText(String attrImg) {
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.renderer.style.html.internal.HTMLStyleBase#dispose()
	 */
	public void dispose() {
		super.dispose();
	}
	
	protected int doUpdateAttr(boolean isReRender) {
		int changed = super.doUpdateAttr(isReRender);
		
		Element ownerNode = getDomElement();
		if (ownerNode == null) {
			return changed;
		}
		return changed;
	}

	protected Image getImageFromElement(int imageObject) {
		switch(imageObject) {
		case IMAGE_OBJECT:
			// The icon is fetched once per style instance; later calls return the same object.
			if(image == null){
				image = createImage();
			}
			return image;
		}

		return super.getImageFromElement(imageObject);
	}
	


}
