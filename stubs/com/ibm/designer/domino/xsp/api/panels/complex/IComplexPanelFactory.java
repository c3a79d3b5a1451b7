// Stand-in for the page designer's property-panel framework: IComplexPanelFactory, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels.complex;

import org.eclipse.swt.widgets.Composite;

import com.ibm.designer.domino.xsp.api.util.XPagesKey;

public interface IComplexPanelFactory {
	/** The panel of that class for the complex value of that key, built on the parent; null where it can't be made. */
	IComplexPanel createPanel(String feature, XPagesKey key, String panelClassName, Composite parent);
}
