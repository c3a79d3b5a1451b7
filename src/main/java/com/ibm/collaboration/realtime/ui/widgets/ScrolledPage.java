/*
 * A form with both scroll bars whose content is stretched to fill the visible area when it is
 * smaller than that area.
 */
package com.ibm.collaboration.realtime.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A page whose body scrolls when it does not fit.
 */
public class ScrolledPage extends ScrolledForm {

	public ScrolledPage(Composite parent) {
		super(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		setExpandHorizontal(true);
		setExpandVertical(true);
	}
}
