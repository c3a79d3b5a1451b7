// Stand-in for the native client's image service (com.ibm.notes.images).
package com.ibm.notes.images.internal;

import org.eclipse.swt.graphics.Image;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.ibm.notes.images.IImageProviderService;
import com.ibm.notes.images.ImageEntry;
import com.ibm.notes.images.ImageProviderException;

/**
 * The images bundle: offers the client's image service. The stand-in client holds no images, so
 * no command has an image and no reference resolves.
 */
public class ImagesPlugin implements BundleActivator, IImageProviderService {
	public void start(BundleContext context) {
		context.registerService(IImageProviderService.class.getName(), this, null);
	}

	public void stop(BundleContext context) {
	}

	public Image getImage(String reference) throws ImageProviderException {
		throw new ImageProviderException("The client holds no image " + reference);
	}

	public ImageEntry getImageEntry(String id, Object context) {
		return null;
	}
}
