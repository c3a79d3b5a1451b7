// Stand-in for the page designer's property-panel framework: the area showing the panel of a complex value (a
// converter, a validator or a data source), which the designer picks from the complexPanel registrations of the
// components plug-ins on its panels extension point (uri, tagName, the factory and the panel class it makes).
package com.ibm.designer.domino.xsp.api.panels.complex;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;

public class ComplexPanelComposite extends Composite {
	public static final String EXTENSION_POINT = "com.ibm.designer.domino.xsp.editor.panels";

	public ComplexPanelComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		setLayout(layout);
	}

	/** The selected control's data, handed to the panels shown. */
	public void updatePanelData(IPanelExtraData data) {
		setData(data);
	}

	/**
	 * Shows the panel registered for the complex value of that tag, made by the factory registered with it and handed
	 * the selected control's data; none where no plug-in registers one.
	 */
	public void updatePanel(String uri, String tag) {
		for (Control c : getChildren()) c.dispose();
		IConfigurationElement e = registered(new XPagesKey(uri, tag));
		if (e == null) return;
		try {
			IComplexPanel panel = ((IComplexPanelFactory) e.createExecutableExtension("factory")).createPanel(null, new XPagesKey(uri, tag), e.getAttribute("panel"), this);
			if (panel instanceof DynamicPanel) {
				DynamicPanel p = (DynamicPanel) panel;
				p.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				p.updatePanel((IPanelExtraData) getData());
				p.createPanel();
			}
		} catch (CoreException x) {
			throw new IllegalStateException(x);
		}
	}

	/** The complexPanel registration of a value's tag; null for none. */
	private static IConfigurationElement registered(XPagesKey key) {
		for (IConfigurationElement e : registrations()) {
			if (key.equals(new XPagesKey(e.getAttribute("uri"), e.getAttribute("tagName")))) return e;
		}
		return null;
	}

	/** The complexPanel registrations of the plug-ins. */
	static java.util.List<IConfigurationElement> registrations() {
		java.util.List<IConfigurationElement> l = new java.util.ArrayList<IConfigurationElement>();
		for (IConfigurationElement e : Platform.getExtensionRegistry() == null ? new IConfigurationElement[0] : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			if (e.getName().equals("complexPanel")) l.add(e);
		}
		return l;
	}

	/** The help topic of the panel shown. */
	public void setContextId(String id) {
	}
}
