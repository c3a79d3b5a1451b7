// Stand-in for the platform's skinnable action items (com.ibm.rcp.jface.action).
package com.ibm.rcp.jface.action;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/**
 * An action item of the skinnable tool bars; its icons are drawn at iconSize pixels.
 */
public class SActionContributionItem extends ActionContributionItem {
	public static int iconSize = 16;

	public SActionContributionItem(IAction action) {
		super(action);
	}

	/** @return the image scaled to the given size, or null for a null image */
	public static ImageDescriptor scale(ImageDescriptor image, int width, int height) {
		if (image == null)
			return null;
		ImageData data = image.getImageData(100);
		if (data == null || (data.width == width && data.height == height))
			return image;
		return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data.scaledTo(width, height) : null);
	}
}
