// Stand-in for the visual editor renderer's CSS styles: an image loaded for a page, shared by reference count.
package com.ibm.etools.xve.renderer.style;

import org.eclipse.swt.graphics.Image;

public class ImageObject {
	private final ImageObjectFactory factory;
	final String key;
	private final Image image;
	private int refs;

	ImageObject(ImageObjectFactory factory, String key, Image image) {
		this.factory = factory;
		this.key = key;
		this.image = image;
	}

	public void addRef() {
		refs++;
	}

	/** Disposes the image when the last reference goes. */
	public void releaseRef() {
		if (--refs <= 0) {
			factory.remove(this);
			image.dispose();
		}
	}

	public Image getStaticImage() {
		return image;
	}
}
