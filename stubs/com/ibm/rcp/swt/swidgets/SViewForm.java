// Stand-in for the platform's skinnable widgets (com.ibm.rcp.swt.swidgets): the frame of one view.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;

/**
 * The frame of a view in a view stack; its data "VIEW_CLASS" names the view's class.
 */
public class SViewForm extends Composite {

	public SViewForm(Composite parent, int style) {
		super(parent, style);
	}
}
