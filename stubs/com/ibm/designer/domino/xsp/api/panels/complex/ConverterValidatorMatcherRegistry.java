// Stand-in for the page designer's property-panel framework: ConverterValidatorMatcherRegistry, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels.complex;

public class ConverterValidatorMatcherRegistry {
	public static com.ibm.designer.domino.xsp.api.panels.complex.ConverterValidatorMatcherRegistry getInstance() {return null;}
	public com.ibm.designer.domino.xsp.api.util.XPagesKey getValidatorForConverter(com.ibm.designer.domino.xsp.api.util.XPagesKey a0) {return null;}
}
