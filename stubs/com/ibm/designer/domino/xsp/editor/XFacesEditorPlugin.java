// Stand-in for the page designer's editor plug-in: its icons, blank placeholders of the designer's art.
package com.ibm.designer.domino.xsp.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

public class XFacesEditorPlugin {
	private static final int SIZE = 16;

	/** A blank 16x16 icon, whatever the path. */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ImageDescriptor.createFromImageDataProvider(zoom -> {
			ImageData d = new ImageData(SIZE, SIZE, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
			d.transparentPixel = 0;
			return d;
		});
	}
}
