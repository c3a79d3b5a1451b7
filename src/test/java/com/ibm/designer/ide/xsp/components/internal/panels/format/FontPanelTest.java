/*
 * Builds a FontPanel the way a properties page hosts it. A DCPanel is bound to the button through
 * the button's class definition from the XFaces DOM loader and a single-object collection, and the
 * extra data carries the node, the page document and the project. The size combo is then driven
 * and the style attribute read back. Writes through the page's data node then check that the panel
 * follows changes to style made outside it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.internal.panels.attrview.AVUtils;
import com.ibm.designer.ide.xsp.components.HostDesigner;

public class FontPanelTest {

	/**
	 * The Font tab of a selected control edits its inline style: a size chosen joins the style, and a style computed
	 * elsewhere disables the tab.
	 */
	@Test
	public void fontSizeJoinsTheControlStyle() throws Exception {
		HostDesigner host = new HostDesigner();
		Element button = host.control("button");
		button.setAttribute("style", "color:red");
		Shell shell = new Shell(Display.getDefault());
		try {
			// the properties view's page is bound to the selected control; the tab sits in it
			DCPanel page = new DCPanel(shell, SWT.NONE);
			PanelExtraData data = new PanelExtraData();
			data.setNode(button);
			data.setDocument(host.page());
			data.setDesignerProject(HostDesigner.project());
			// The class definition and the object collection give the page a data node over the
			// button, and the tab is created as a child of the page.
			page.setClassDef(AVUtils.getXFacesDOMLoader(data.getDesignerProject()).getClassOf(button));
			page.setObjectCollection(new SingleCollection(button));
			FontPanel panel = new FontPanel(page, SWT.NONE);
			panel.setExtraData(data);
			panel.createPanel();

			DCComboBox size = HostDesigner.comboOffering(panel, "72");
			// Choosing 12 keeps color:red and adds the size in points; the whole style is
			// rewritten as "color: red; font-size: 12pt;".
			size.setText("12");
			size.notifyListeners(SWT.Modify, null);
			assertEquals("color: red; font-size: 12pt;", button.getAttribute("style"));

			// A #{javascript:...} value for style disables the combo. A plain style enables it
			// again and shows its size without the unit, e.g. 9pt shows as 9.
			page.getDataNode().setValue((IAttribute) page.getDataNode().getMember("style"), "#{javascript:'color:blue'}", null);
			assertFalse(size.isEnabled());
			page.getDataNode().setValue((IAttribute) page.getDataNode().getMember("style"), "font-size:9pt", null);
			assertTrue(size.isEnabled());
			assertEquals("9", size.getText());
		} finally {
			shell.dispose();
		}
	}
}
