// Stand-in for the visual editor renderer's CSS styles: reading a CSS length.
package com.ibm.etools.xve.renderer.internal.style;

import com.ibm.etools.xve.renderer.style.Length;

public class CSSStyleUtil {
	/** The length of "12px", "50%", "0"; null when the text is not a length. */
	public static Length getLengthFromString(String text) {
		if (text == null || !text.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)(px|%|em|ex|in|cm|mm|pt|pc)?")) return null; //$NON-NLS-1$
		return new Length(text, Length.PIXELS);
	}
}
