// Stand-in for the visual editor renderer's CSS styles: finding the image an element names.
package com.ibm.etools.xve.renderer.internal.style;

import com.ibm.etools.xve.renderer.style.ImageObject;
import com.ibm.etools.xve.renderer.style.ImageObjectFactory;
import com.ibm.etools.xve.renderer.style.StyleOwner;

public class ImageObjectUtil {
	/** The image at that location (a URL or a file path); null when there is none or it can't be read. */
	public static ImageObject getImageObject(ImageObjectFactory factory, StyleOwner owner, String location, String tag, String attribute) {
		return location == null || location.length() == 0 ? null : factory.getImageObject(location);
	}
}
