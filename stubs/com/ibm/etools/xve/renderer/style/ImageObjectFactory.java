// Stand-in for the visual editor renderer's CSS styles: the images of a page, loaded once per location.
package com.ibm.etools.xve.renderer.style;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImageObjectFactory {
	private final Map<String, ImageObject> images = new HashMap<String, ImageObject>();

	/** The image at that URL or file path; null when it can't be read. */
	public ImageObject getImageObject(String location) {
		ImageObject o = images.get(location);
		if (o == null) {
			try (InputStream in = location.contains(":/") ? new URL(location).openStream() : new java.io.FileInputStream(location)) { //$NON-NLS-1$
				o = new ImageObject(this, location, new Image(Display.getDefault(), in));
			} catch (java.io.IOException | SWTException e) {
				return null;
			}
			images.put(location, o);
		}
		return o;
	}

	void remove(ImageObject o) {
		images.remove(o.key);
	}
}
