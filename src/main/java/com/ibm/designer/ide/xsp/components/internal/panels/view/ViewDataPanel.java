/*
 * Builds the data page of a view panel from the child that the bound data node holds under the
 * "data" property. When that child is a DOM element, a complex panel chosen by the element's
 * namespace and local name is embedded and given the extra data. Otherwise a label with a message
 * takes its place.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.layouts.PropLayout2;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.complex.ComplexPanelComposite;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * Data page of a view panel: shows the panel of the data source set in the view panel's "data"
 * property (a view, a query, ...), or a message when none is set.
 */
public class ViewDataPanel extends PropLayout2 implements IPanelDataReciever {
	private IPanelExtraData _data = null;

	public ViewDataPanel(Composite parent, int style) {
		// The style argument is ignored; the layout is always created with style 0.
		super(parent, 0);
	}

	public void setExtraData(IPanelExtraData data) {
		this._data = data;
	}

	protected void createLeftContents(Composite parent) {
		Object dataSource = XSPDataUtil.getChildForProperty(DCUtils.findDataNodeBinding(parent, true).getDataNode(), "data");
		if (dataSource instanceof Element) {
			Element element = (Element) dataSource;
			ComplexPanelComposite panel = new ComplexPanelComposite(parent, 0);
			// _data is passed on as it stands, which is null if setExtraData has not been called
			// before the contents are built.
			panel.updatePanelData(_data);
			panel.setData(_data);
			panel.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
			panel.setContextId("view");
			panel.updatePanel(element.getNamespaceURI(), element.getLocalName());
			// Lays the parent out again so the newly added panel gets its size.
			parent.layout();
		} else {
			createLabel(ResourceHandler.getString("ViewDataPanel.Nodatasource"), null);
		}
		setCurrentParent(parent);
	}
}
