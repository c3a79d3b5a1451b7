// Stand-in for the platform's skinnable widgets (com.ibm.rcp.swt.swidgets): a stack of view frames.
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A stack of views, each in its frame (SViewForm).
 */
public class SViewStack extends Composite {

	public SViewStack(Composite parent, int style) {
		super(parent, style);
	}

	/** The frames of the stack, with the hidden ones when includeHidden is set. */
	public Control[] getControls(boolean includeHidden) {
		if (includeHidden)
			return getChildren();
		java.util.List<Control> shown = new java.util.ArrayList<Control>();
		for (Control c : getChildren())
			if (c.getVisible())
				shown.add(c);
		return shown.toArray(new Control[shown.size()]);
	}
}
