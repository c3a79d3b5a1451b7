// Stand-in for the page designer's property-panel framework: a panel of one column for an object a control holds (its
// converter, validator or data source), shown in a complex panel and handed the panel's extra data.
package com.ibm.designer.domino.xsp.api.panels.complex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;

public class DynamicPanel extends PropLayout1 implements IComplexPanel {
	public IPanelExtraData _data;

	public DynamicPanel(Composite parent, int style) {
		super(parent, style);
	}

	public DynamicPanel(Composite parent) {
		this(parent, SWT.NONE);
	}

	/** The data node of the value the panel shows: that of the panel it is shown in, else its own. */
	@Override
	public DataNode getDataNode() {
		DataNode shown = DCUtils.findDataNode(getParent(), true);
		return shown != null ? shown : super.getDataNode();
	}

	public IPanelExtraData getExtraData() {
		return _data;
	}

	public void updatePanel(IPanelExtraData data) {
		_data = data;
	}

	public GridData createControlNonComputedGD(int span, int width) {
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, span, 1);
		gd.widthHint = width;
		return gd;
	}

	protected String getContextHelpId() {
		return null;
	}
}
