package com.ibm.designer.ide.xsp.components.internal.panels.data;

import static org.junit.Assert.assertNotNull;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.view.ViewColumnDataPanel;

/** The data panels of an edit box clicked on the canvas and of a view column open, their display types being the runtime's converters. */
public class ControlDataPanelTest {

	@Test
	public void dataPanelsOfferTheRuntimesConverters() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Element column = host.viewColumn();
		GraphicalViewer canvas = host.canvas();
		Composite view = canvas.getControl().getShell();

		Composite data = host.openPanel((EditPart) canvas.getEditPartRegistry().get(edit), view, true);
		assertNotNull(HostDesigner.comboOffering(data, ResourceHandler.getString("ConverterComposite.Number")));
		assertNotNull(HostDesigner.comboOffering(data, ResourceHandler.getString("ConverterComposite.DateTime")));
		ViewColumnDataPanel columnData = host.openPanel(new ViewColumnDataPanel(view, SWT.NONE), column);
		assertNotNull(HostDesigner.comboOffering(columnData, ResourceHandler.getString("ConverterComposite.Number")));
	}
}
