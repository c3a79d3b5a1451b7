/*
 * Returns the one image given at construction whatever image type is asked for, so every element
 * with this style draws the same picture.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

import org.eclipse.swt.graphics.Image;

/**
 * Style of a canvas part drawn as one fixed image (a marker or a button), whatever the element says.
 */
public class SimpleImageStyle extends HTMLStyleImpl {
	private final Image image;

	public SimpleImageStyle(Image image) {
		this.image = image;
	}

	protected Image getImageFromElement(int type) {
		return image;
	}
}
