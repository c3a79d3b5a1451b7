// Stand-in for the page designer's registry of the validator that goes with each converter, which the designer fills
// from its extensions; the stand-in holds no pair.
package com.ibm.designer.domino.xsp.api.panels.complex;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;

public class ConverterValidatorMatcherRegistry {
	private static final ConverterValidatorMatcherRegistry INSTANCE = new ConverterValidatorMatcherRegistry();

	public static ConverterValidatorMatcherRegistry getInstance() {
		return INSTANCE;
	}

	public XPagesKey getValidatorForConverter(XPagesKey converter) {
		return null;
	}
}
