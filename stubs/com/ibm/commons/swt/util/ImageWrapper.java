// Stand-in for the panel toolkit's SWT helpers: an image made from its descriptor when first asked for; null without one.
package com.ibm.commons.swt.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ImageWrapper {
	private final ImageDescriptor descriptor;
	private Image image;

	public ImageWrapper(ImageDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public Image getImage() {
		if (image == null && descriptor != null) image = descriptor.createImage();
		return image;
	}
}
