/*
 * Opens the Data panel of a computed text on the canvas and works the plain Text inside its
 * DataPanelScriptEditorPanel. The ${javascript:...} wrapper is removed for display and put back
 * when the value is written, and the ${ prefix survives every keystroke.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import static org.junit.Assert.assertEquals;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

/** A computed text's Data tab bound with JavaScript: its script editor shows the script and writes what is typed. */
public class DataPanelScriptEditorPanelTest {

	/** A script computed on page load shows in the editor; what is typed after it key by key is the value, still on page load. */
	@Test
	public void typedScriptIsTheValue() throws Exception {
		HostDesigner host = new HostDesigner();
		Element text = host.control("text");
		text.setAttribute("value", "${javascript:return 1}");
		GraphicalViewer canvas = host.canvas();
		Composite data = host.openPanel((EditPart) canvas.getEditPartRegistry().get(text), canvas.getControl().getShell(), true);
		// The editor is the first Text inside the DataPanelScriptEditorPanel of the data panel.
		Text editor = (Text) HostDesigner.find((Composite) HostDesigner.find(data, DataPanelScriptEditorPanel.class), Text.class);
		assertEquals("return 1", editor.getText());

		// Each append sends its own change, so the value is rewritten on every key and must end as
		// the whole script.
		for (char key : " + 1".toCharArray()) editor.append(String.valueOf(key));

		assertEquals("${javascript:return 1 + 1}", text.getAttribute("value"));
	}
}
