// Stand-in for the panel toolkit's property editors: the widget of a data-bound field that has an editor behind a
// dialog button.
package com.ibm.commons.swt.data.editors.api;

import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.swt.util.ImageWrapper;

public class CompositeEditor extends Composite {
	public static final ImageWrapper IMG_BROWSEBUTTON = new ImageWrapper(null);
	public static final ImageWrapper IMG_BROWSEBUTTON_HC = new ImageWrapper(null);

	public CompositeEditor(Composite parent, int style) {
		super(parent, style);
	}
}
