// Stand-in for the panel toolkit's property-panel layouts: a panel of two columns, each a composite of its own grid
// filled by createLeftContents and createRightContents.
package com.ibm.commons.swt.data.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class PropLayout2 extends PropLayout {

	public PropLayout2(Composite parent, int style) {
		super(parent, style);
	}

	/** The toolkit's resize options for labels and editors; the stand-in's grid always fills. */
	public PropLayout2(Composite parent, int style, boolean labelResize, boolean editorResize) {
		super(parent, style);
	}

	@Override
	protected int getNumParentColumns() {
		return isSecondColumnUsed() ? 2 : 1;
	}

	protected int getNumLeftColumns() {
		return 2;
	}

	protected int getNumRightColumns() {
		return 2;
	}

	protected boolean isSecondColumnUsed() {
		return true;
	}

	@Override
	protected void createContents() {
		createChildComposites();
	}

	protected void createChildComposites() {
		Composite left = new Composite(this, SWT.NONE);
		left.setLayout(createChildLayout(getNumLeftColumns()));
		left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		setCurrentParent(left);
		createLeftContents(left);
		if (isSecondColumnUsed()) {
			Composite right = new Composite(this, SWT.NONE);
			right.setLayout(createChildLayout(getNumRightColumns()));
			right.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			setCurrentParent(right);
			createRightContents(right);
		}
		setCurrentParent(this);
	}

	protected void createLeftContents(Composite parent) {}

	protected void createRightContents(Composite parent) {}
}
