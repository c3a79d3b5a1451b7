/*
 * Draws a repeat block with a one-pixel border of style 8 and builds three things lazily: the
 * marker image from the plugin's icons, an image style wrapping it, and a container style. Both
 * styles are initialized with this style's owner on first request. dispose frees the marker image
 * after the superclass cleanup.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.ide.xsp.components.ComponentsPlugin;
import com.ibm.etools.xve.renderer.style.XMLStyle;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleBLOCK;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class XFStyleRepeat extends HTMLStyleBLOCK {

	private Image repeatImg = null;

	private SimpleImageStyle leadingMarkerImage;
	private HTMLStyleImpl styleContainer;

	/**
	 * Get the repeat marker image, created on first use
	 */
	protected Image getRepeatImage() {
		if (repeatImg == null) {
			repeatImg = createRepeatImg();
		}
		return repeatImg;
	}

	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		StyleUtils.setBorderStyle(cssStyle, 8);
		StyleUtils.setBorderWidth(cssStyle, StyleUtils.getPixelLength(1));
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null check covers styles whose image was never requested.
		if (repeatImg != null) {
			repeatImg.dispose();
		}
	}

	private static final String REPEAT_IMAGE_PATH = "icons/palette/repeating_16.png"; //$NON-NLS-1$

	private Image createRepeatImg() {
		ImageDescriptor id = ComponentsPlugin.imageDescriptorFromPlugin(
				"com.ibm.designer.domino.xsp.components", REPEAT_IMAGE_PATH);
		return id.createImage();
	}

	public XMLStyle getLeadingImageStyle() {
		if (this.leadingMarkerImage == null) {
			// Going through getRepeatImage creates the image on first use, so the image style and
			// dispose share one SWT image.
			leadingMarkerImage = new SimpleImageStyle(getRepeatImage());
			leadingMarkerImage.init(getStyleOwner());
		}
		return leadingMarkerImage;
	}

	public HTMLStyleImpl getContainerStyle() {
		if (this.styleContainer == null) {
			styleContainer = new HTMLStyleImpl();
			styleContainer.init(getStyleOwner());
		}
		return styleContainer;
	}
}
