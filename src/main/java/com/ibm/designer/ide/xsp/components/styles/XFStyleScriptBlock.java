/*
 * Renders a script block as an image. Image type 0 yields the script-block image from ImagesUtil,
 * fetched on first request and kept in a field, while other types fall through to the superclass.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.ImagesUtil;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;

import org.eclipse.swt.graphics.Image;

public class XFStyleScriptBlock extends HTMLStyleIMG {

	private Image image;

	protected Image createImage() {
		Image newImage = null;
		newImage = ImagesUtil.getScriptBlockImage();
		return newImage;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
	}

	@Override
	protected Image getImageFromElement(int type) {
		switch (type) {
		case 0:
			if (image == null) {
				image = createImage();
			}
			return image;
		}
		return super.getImageFromElement(type);
	}

}
