/*
 * Renders an image element by delegating attribute tracking, image loading and disposal to a
 * StyleImageHelper built for one attribute name, "url" by default. doUpdateAttr feeds the helper
 * the element so that its change bits join the inherited ones. getImageFromElement asks the helper
 * for IMAGE_OBJECT.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleIMG;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class XFStyleGraphicImage extends HTMLStyleIMG {

	private StyleImageHelper imageHelper;

	public XFStyleGraphicImage() {
		this("url"); //$NON-NLS-1$
	}

	/**
	 * attrImg is handed to the helper; the no-argument constructor passes "url".
	 */
	public XFStyleGraphicImage(String attrImg) {
		super();
		imageHelper = new StyleImageHelper(attrImg);
	}

	public void setShowNoImg(boolean showNoImg) {
		imageHelper.setShowNoImg(showNoImg);
	}

	/* (non-Javadoc)
	 * @see com.ibm.etools.xve.renderer.style.html.internal.HTMLStyleBase#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Releases the helper's resources after the inherited cleanup.
		imageHelper.dispose();
	}


	protected int doUpdateAttr(boolean isReRender) {
		int needsLayout = super.doUpdateAttr(isReRender);
		Element ownerNode = getDomElement();
		// Without a DOM element the helper is not updated, and only the inherited bits are
		// returned.
		if (ownerNode == null) {
			return needsLayout;
		}
		return needsLayout | imageHelper.update(ownerNode, isReRender);
	}



	/* (non-Javadoc)
	 * @see com.ibm.etools.xve.renderer.style.types.StyleObject#getImage(org.w3c.dom.Element)
	 */
	protected Image getImageFromElement(int imageObject) {
		if (imageObject == IMAGE_OBJECT)
			return imageHelper.getImage(getDomElement(), getStyleOwner(),
					getObjectFactory());
		return super.getImageFromElement(imageObject);
	}

}
