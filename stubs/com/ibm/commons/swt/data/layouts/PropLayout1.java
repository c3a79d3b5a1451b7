// Stand-in for the panel toolkit's property-panel layouts: a panel of one column, a composite of its own grid (a
// data-bound one when useDCPanel says so) filled by createContents(Composite).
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

	@Override
	protected void createContents() {
		Composite child = useDCPanel() ? new DCPanel(this, SWT.NONE) : new Composite(this, SWT.NONE);
		child.setLayout(createChildLayout(getNumChildColumns()));
		child.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		initChildComposite(child);
		setCurrentParent(child);
		createContents(child);
	}

	protected void initChildComposite(Composite child) {}

	protected void createContents(Composite parent) {}
}
