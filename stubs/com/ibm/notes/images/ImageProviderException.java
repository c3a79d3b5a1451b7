// Stand-in for the native client's image service (com.ibm.notes.images).
package com.ibm.notes.images;

/**
 * An image that could not be provided.
 */
public class ImageProviderException extends Exception {
	private static final long serialVersionUID = 1L;

	public ImageProviderException(String message) {
		super(message);
	}
}
