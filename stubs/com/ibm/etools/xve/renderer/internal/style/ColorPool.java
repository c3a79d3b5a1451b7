// Stand-in for the visual editor renderer's CSS styles: the renderer's internal name of the shared color pool.
package com.ibm.etools.xve.renderer.internal.style;

public class ColorPool {
	public static com.ibm.etools.xve.renderer.style.ColorPool getInstance() {
		return com.ibm.etools.xve.renderer.style.ColorPool.getInstance();
	}
}
