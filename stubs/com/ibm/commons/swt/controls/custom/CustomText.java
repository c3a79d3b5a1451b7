// Stand-in for the panel toolkit's customised SWT widgets: a text field named by an id, sized in characters and lines,
// holding the validator its dialog checks it with.
package com.ibm.commons.swt.controls.custom;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import com.ibm.commons.iloader.node.validators.IValidator;

public class CustomText extends Text {
	private IValidator validator;

	/** The id names the field; the stand-in keeps none. */
	public CustomText(Composite parent, int style, String id) {
		super(parent, style);
	}

	public void setValidator(IValidator validator) {
		this.validator = validator;
	}

	public IValidator getValidator() {
		return validator;
	}

	public void setCols(int cols) {
		GC gc = new GC(this);
		int w = (int) gc.getFontMetrics().getAverageCharacterWidth() * cols;
		gc.dispose();
		if (getLayoutData() instanceof GridData) ((GridData) getLayoutData()).widthHint = w;
	}

	public void setRows(int rows) {
		if (getLayoutData() instanceof GridData) ((GridData) getLayoutData()).heightHint = getLineHeight() * rows;
	}

	protected void checkSubclass() {}
}
