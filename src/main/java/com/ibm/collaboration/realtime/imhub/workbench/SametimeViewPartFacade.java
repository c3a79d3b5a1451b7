package com.ibm.collaboration.realtime.imhub.workbench;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Base of views shown in the client's main window beside the contact list: the view builds its
 * content in {@link #createControl(Composite)}.
 */
public abstract class SametimeViewPartFacade extends ViewPart {

	public void createPartControl(Composite parent) {
		createControl(parent);
	}

	public abstract void createControl(Composite parent);
}
