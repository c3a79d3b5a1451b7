// Stand-in for the visual editor renderer's CSS styles: an image.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleIMG extends HTMLStyleImpl {
	public static final int IMAGE_OBJECT = 0;
}
