// Stand-in for the page designer's property-panel framework: the area showing the panel of a complex value (a
// converter or validator), which the designer picks from the panel factories registered for the value's tag; the
// stand-in has no such registrations and shows none.
package com.ibm.designer.domino.xsp.api.panels.complex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;

public class ComplexPanelComposite extends Composite {
	public ComplexPanelComposite(Composite parent, int style) {
		super(parent, style);
	}

	/** The selected control's data, handed to the panels shown. */
	public void updatePanelData(IPanelExtraData data) {
		setData(data);
	}

	/** Shows the panel of the complex value of that tag (none in the stand-in). */
	public void updatePanel(String uri, String tag) {
		for (Control c : getChildren()) c.dispose();
	}

	/** The help topic of the panel shown. */
	public void setContextId(String id) {
	}
}
