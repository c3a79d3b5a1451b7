package com.ibm.designer.ide.xsp.components.internal.panels.format;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

public class StylingPanelTest {

	/**
	 * An image URL typed key by key in the Background tab keeps its "/": the style reads and writes it as typed; so
	 * does a value that is no number, as inherit.
	 */
	@Test
	public void imageUrlTypedKeyByKeyKeepsItsSlash() throws Exception {
		HostDesigner host = new HostDesigner();
		Element edit = host.control("inputText");
		Shell shell = new Shell(Display.getDefault());
		try {
			Text url = (Text) HostDesigner.find(host.openPanel(host.tabs(edit).get("Background"), edit, shell), Text.class);
			url.setText("img/b");
			url.setText("img/bg");
			assertEquals("background-image: img/bg;", edit.getAttribute("style"));
			url.setText("inherit");
			url.setText("none");
			assertEquals("background-image: none;", edit.getAttribute("style"));
		} finally {
			shell.dispose();
		}
	}
}
