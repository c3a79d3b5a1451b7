// Stand-in for the visual editor renderer's CSS styles: a table row: its height.
package com.ibm.etools.xve.renderer.style.html;

import com.ibm.etools.xve.renderer.style.Length;

public class HTMLStyleTABLEROW extends HTMLStyleImpl {
	public Length height;

	protected int doUpdateAttr(boolean force) {
		height = lengthAttr("height"); //$NON-NLS-1$
		return 0;
	}

	protected Length getLengthFromElement(int id) {
		return id == 32 ? height : null;
	}
}
