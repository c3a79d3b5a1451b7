// Stand-in for the page designer's registry of the validator that goes with each converter, which the designer fills
// from the complexPanel registrations of the components plug-ins that name a converter (their converter attribute: the
// tag, in the validator's namespace, of the converter whose values the validator checks).
package com.ibm.designer.domino.xsp.api.panels.complex;

import org.eclipse.core.runtime.IConfigurationElement;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;

public class ConverterValidatorMatcherRegistry {
	private static final ConverterValidatorMatcherRegistry INSTANCE = new ConverterValidatorMatcherRegistry();

	public static ConverterValidatorMatcherRegistry getInstance() {
		return INSTANCE;
	}

	/** The validator registered for the converter; null for none. */
	public XPagesKey getValidatorForConverter(XPagesKey converter) {
		for (IConfigurationElement e : ComplexPanelComposite.registrations()) {
			if (converter.equals(new XPagesKey(e.getAttribute("uri"), e.getAttribute("converter")))) return new XPagesKey(e.getAttribute("uri"), e.getAttribute("tagName"));
		}
		return null;
	}
}
