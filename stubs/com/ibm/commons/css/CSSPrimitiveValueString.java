// Stand-in for the panel toolkit's CSS helpers: one CSS value, held as text and rewritten when set as a typed number.
package com.ibm.commons.css;

import org.w3c.dom.css.CSSPrimitiveValue;

public class CSSPrimitiveValueString {
	private String text;

	public CSSPrimitiveValueString(String text) {
		this.text = text;
	}

	public void setFloatValue(short unitType, float value) {
		String n = CSSStyleDeclarationString.number(value);
		switch (unitType) {
		case CSSPrimitiveValue.CSS_PX: text = n + "px"; break; //$NON-NLS-1$
		case CSSPrimitiveValue.CSS_PERCENTAGE: text = n + "%"; break; //$NON-NLS-1$
		case CSSPrimitiveValue.CSS_EMS: text = n + "em"; break; //$NON-NLS-1$
		case CSSPrimitiveValue.CSS_PT: text = n + "pt"; break; //$NON-NLS-1$
		default: text = n;
		}
	}

	public String getCssText() {
		return text;
	}
}
