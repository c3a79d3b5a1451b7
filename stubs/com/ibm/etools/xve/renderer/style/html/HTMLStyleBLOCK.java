// Stand-in for the visual editor renderer's CSS styles: a block element; the stand-in renders standards mode, without the old browser's quirks.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleBLOCK extends HTMLStyleImpl {
	public boolean emulateIE() {
		return false;
	}

	public boolean isLegacyDoctype() {
		return false;
	}
}
