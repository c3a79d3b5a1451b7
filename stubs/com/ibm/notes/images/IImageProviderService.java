// Stand-in for the native client's image service (com.ibm.notes.images).
package com.ibm.notes.images;

import org.eclipse.swt.graphics.Image;

/**
 * Gives the client's images by reference ("index:..." references and menu command ids).
 */
public interface IImageProviderService {
	Image getImage(String reference) throws ImageProviderException;

	ImageEntry getImageEntry(String id, Object context);
}
