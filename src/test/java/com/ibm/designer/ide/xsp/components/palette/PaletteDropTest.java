package com.ibm.designer.ide.xsp.components.palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;

/** Palette drops build the control's element with its defaults at the caret; undo takes it out. */
public class PaletteDropTest {

	@Test
	public void droppedLinkGetsAFreeIdItsTextAndGoesAtTheCaret() throws Exception {
		HostDesigner host = new HostDesigner();
		Element panel = host.control("panel");
		host.control("link").setAttribute("id", "link1");

		host.drop(new LinkDropAction(), "link", panel);

		Element link = HostDesigner.child(panel, 0);
		assertEquals("link", link.getLocalName());
		assertEquals("link2", link.getAttribute("id"));
		assertEquals("Link", link.getAttribute("text"));
		host.undo();
		assertNull(HostDesigner.child(panel, 0));
	}

	@Test
	public void droppedPanelIsFiveEmWide() throws Exception {
		HostDesigner host = new HostDesigner();
		Element view = host.page().getDocumentElement();

		host.drop(new PanelDropAction(), "panel", view);

		Element panel = HostDesigner.child(view, 0);
		assertSame(view, panel.getParentNode());
		assertEquals("width: 5em;", panel.getAttribute("style"));
	}
}
