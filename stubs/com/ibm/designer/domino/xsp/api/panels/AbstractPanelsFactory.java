// Stand-in for the page designer's property-panel framework: makes the panel of a descriptor: an instance of
// the class given, else of the factory's class for the descriptor, built on the parent composite.
package com.ibm.designer.domino.xsp.api.panels;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPanelsFactory {
	/** The panel class of the descriptor; null when the factory has none. */
	protected Class<? extends Composite> getPanelControlClass(XPagesPanelDescriptor desc) {
		return null;
	}

	public Composite createPanelContents(Composite parent, Class<? extends Composite> clazz, XPagesPanelDescriptor desc, IPanelExtraData extraData) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		Class<? extends Composite> c = clazz != null ? clazz : getPanelControlClass(desc);
		return c == null ? null : c.getConstructor(Composite.class, int.class).newInstance(parent, SWT.NONE);
	}
}
