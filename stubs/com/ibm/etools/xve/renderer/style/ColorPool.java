// Stand-in for the visual editor renderer's CSS styles: the renderer's public name of its color pool.
package com.ibm.etools.xve.renderer.style;

public class ColorPool extends com.ibm.etools.xve.renderer.internal.style.ColorPool {
	private static final ColorPool INSTANCE = new ColorPool();

	public static ColorPool getInstance() {
		return INSTANCE;
	}
}
