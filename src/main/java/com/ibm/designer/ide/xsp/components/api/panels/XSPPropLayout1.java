/*
 * Lets a PropLayout1 panel receive the XPages extra data and hand it on to each property editor it
 * initializes.
 */
package com.ibm.designer.ide.xsp.components.api.panels;

import com.ibm.commons.swt.data.editors.api.PropertyEditor;
import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;

import org.eclipse.swt.widgets.Composite;

public class XSPPropLayout1 extends PropLayout1 implements IPanelDataReciever {

	private IPanelExtraData _data;

	public XSPPropLayout1(Composite parent, int style) {
		super(parent, style);
	}

	protected IPanelExtraData getExtraData() {
		return _data;
	}
	
	public void setExtraData(IPanelExtraData data) {
		_data = data;
	}

	protected void initPropertyEditor(PropertyEditor editor, String attrName) {
		// Wires the editor to the workbench part, the selected DOM node and the data node member
		// for attrName; the extra data is dereferenced without a check, so setExtraData must have
		// been called first.
		editor.setWorkBenchPart(getExtraData().getWorkbenchPart());
		editor.setContextObject(getExtraData().getNode());
		editor.setContextAttribute(getDataNode().getMember(attrName));
	}
}
