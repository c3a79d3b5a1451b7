// Stand-in for the native client's image service (com.ibm.notes.images).
package com.ibm.notes.images;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * An image of the client's image service, with its disabled form.
 */
public class ImageEntry {
	private final ImageDescriptor image;
	private final ImageDescriptor disabled;

	public ImageEntry(ImageDescriptor image, ImageDescriptor disabled) {
		this.image = image;
		this.disabled = disabled;
	}

	public ImageDescriptor getImageDescriptor() { return image; }
	public ImageDescriptor getDisabledImageDescriptor() { return disabled; }
}
