// Stand-in for the panel toolkit's CSS helpers: a length with its unit.
package com.ibm.commons.css;

import com.ibm.commons.css.api.CSSLengthUnits;

public class CSSLength {
	private final float value;
	private final CSSLengthUnits units;

	public CSSLength(float value, CSSLengthUnits units) {
		this.value = value;
		this.units = units;
	}

	public String getStyleTag() {
		return CSSStyleDeclarationString.number(value) + CSSLengthUnits.getCSSValue(units);
	}
}
