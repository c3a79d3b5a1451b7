// Stand-in for the panel toolkit's property-panel layouts: a panel of one grid, filled by createContents(Composite)
// (in a data-bound composite of its own when useDCPanel says so).
package com.ibm.commons.swt.data.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;

public class PropLayout1 extends PropLayout {
	/** The data-bound composite holding the panel's contents; none when it uses none. */
	private DCPanel contents;

	public PropLayout1(Composite parent, int style) {
		super(parent, style);
	}

	protected int getNumChildColumns() {
		return 2;
	}

	protected boolean useDCPanel() {
		return false;
	}

	/** The panel's data node: that of its data-bound composite once it has one (the panel's own when it is unbound). */
	@Override
	public DataNode getDataNode() {
		return contents != null ? DCUtils.findDataNode(contents, true) : super.getDataNode();
	}

	/** The panel's contents go into the panel itself, or into a data-bound composite of its own when it uses one. */
	@Override
	protected void createContents() {
		Composite child = this;
		if (useDCPanel()) {
			child = contents = new DCPanel(this, SWT.NONE);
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
