// Stand-in for the panel toolkit's property-panel layouts: a panel of two columns, each a composite of its own grid
// filled by createLeftContents and createRightContents.
package com.ibm.commons.swt.data.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.swt.data.controls.DCPanel;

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

	protected boolean isFirstColumnUsed() {
		return true;
	}

	protected boolean isSecondColumnUsed() {
		return true;
	}

	/** Whether each column is a data-bound composite of its own (bound to the panel's node until it is given one). */
	protected boolean useDCPanel() {
		return true;
	}

	private Composite column(int columns) {
		Composite c = useDCPanel() ? new DCPanel(this, SWT.NONE) : new Composite(this, SWT.NONE);
		c.setLayout(createChildLayout(columns));
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		setCurrentParent(c);
		return c;
	}

	@Override
	protected void createContents() {
		createChildComposites();
	}

	protected void createChildComposites() {
		if (isFirstColumnUsed()) createLeftContents(column(getNumLeftColumns()));
		if (isSecondColumnUsed()) createRightContents(column(getNumRightColumns()));
		setCurrentParent(this);
	}

	protected void createLeftContents(Composite parent) {}

	protected void createRightContents(Composite parent) {}
}
