/*
 * Shows a hidden input as a fixed icon from ImagesUtil. The icon is fetched on the first request
 * for IMAGE_OBJECT and kept in image for later requests. Other image objects and all styling come
 * from HTMLStyleIMG.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;

import org.eclipse.swt.graphics.Image;

public class XFStyleHiddenInputText extends HTMLStyleIMG {
	
	
	protected Image createImage(){
		return ImagesUtil.getHiddenInputImage();
	}

	private Image image;

	public void dispose() {
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.etools.xve.renderer.style.html.internal.HTMLStyleBase#doIgnoreStyle()
	 */
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
	
	}

	
	protected Image getImageFromElement(int imageObject) {
		switch(imageObject) {
		case IMAGE_OBJECT:
			if(image == null){
				image = createImage();
			}
			return image;
		}

		// Any image object other than IMAGE_OBJECT goes to the superclass.
		return super.getImageFromElement(imageObject);
	}

}
