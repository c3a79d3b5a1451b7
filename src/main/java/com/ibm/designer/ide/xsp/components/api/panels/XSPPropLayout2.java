/*
 * Same role as XSPPropLayout1 for the PropLayout2 base: stores the panel extra data and passes the
 * workbench part, DOM node and attribute member to each property editor it initializes.
 */
package com.ibm.designer.ide.xsp.components.api.panels;

import com.ibm.commons.swt.data.editors.api.PropertyEditor;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;

import org.eclipse.swt.widgets.Composite;

public class XSPPropLayout2 extends PropLayout2 implements IPanelDataReciever {

	private IPanelExtraData _data;

	public XSPPropLayout2(Composite parent, int style) {
		// Defaults both resize flags to true; the base layout receives them as its label and
		// editor resize settings.
		this(parent, style, true, true);
	}

	public XSPPropLayout2(Composite parent, int style, boolean labelResize, boolean editorResize) {
		super(parent, style, labelResize, editorResize);
	}

	protected IPanelExtraData getExtraData() {
		return _data;
	}
	
	public void setExtraData(IPanelExtraData data) {
		_data = data;
	}
	
	protected void initPropertyEditor(PropertyEditor editor, String attrName) {
		// Reads the extra data without a null check, so setExtraData must run before any editor is
		// initialized.
		editor.setWorkBenchPart(getExtraData().getWorkbenchPart());
		editor.setContextObject(getExtraData().getNode());
		editor.setContextAttribute(getDataNode().getMember(attrName));
	}
}
