// Stand-in for the panel toolkit's property-panel layouts: a panel of one grid, filled by createContents(Composite)
// (in a data-bound composite of its own when useDCPanel says so).
package com.ibm.commons.swt.data.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.swt.data.controls.DCPanel;

public class PropLayout1 extends PropLayout {

	public PropLayout1(Composite parent, int style) {
		super(parent, style);
	}

	protected int getNumChildColumns() {
		return 2;
	}

	protected boolean useDCPanel() {
		return false;
	}

	/** The panel's contents go into the panel itself, or into a data-bound composite of its own when it uses one. */
	@Override
	protected void createContents() {
		Composite child = this;
		if (useDCPanel()) {
			child = new DCPanel(this, SWT.NONE);
			child.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		child.setLayout(createChildLayout(getNumChildColumns()));
		child = initChildComposite(child);
		setCurrentParent(child);
		createContents(child);
	}

	protected Composite initChildComposite(Composite child) {
		return child;
	}

	protected void createContents(Composite parent) {}
}
