/*
 * Checks that CorePanelsFactory maps panel descriptor ids to the right panel classes, and that the
 * panels it builds edit the page model. A button element and the page's root view element are each
 * set as the node of a PanelExtraData and passed with an id. The returned composite is opened on
 * its element through HostDesigner, then driven through its widgets or its data node. Navigation
 * rules are read back with FormModelUtil, so the test checks what the page document holds, not
 * what the panel shows.
 */
package com.ibm.designer.ide.xsp.components.internal.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.designer.domino.xsp.api.panels.PanelExtraData;
import com.ibm.designer.domino.xsp.api.panels.XPagesPanelDescriptor;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.internal.panels.button.ButtonBasicsPanel;
import com.ibm.designer.ide.xsp.components.internal.panels.form.FormBasicsPanel;
import com.ibm.designer.prj.resources.commons.IDesignElement;

public class CorePanelsFactoryTest {

	/**
	 * Passes null as the second argument and sets only the node on the extra data. A new factory
	 * is made for each call, so the panels share no factory state.
	 */
	private static Composite panel(Shell shell, String id, Element control) throws Exception {
		PanelExtraData data = new PanelExtraData();
		data.setNode(control);
		return new CorePanelsFactory().createPanelContents(shell, null, new XPagesPanelDescriptor(id), data);
	}

	/**
	 * The factory hands the basics panel of a selected button, and the page's panel for the page itself; a success
	 * page chosen there becomes the page's navigation rule, and clearing it takes the rule away.
	 */
	@Test
	public void handsThePanelOfTheSelectedControl() throws Exception {
		HostDesigner host = new HostDesigner();
		Element button = host.control("button");
		button.setAttribute("id", "button1");
		// The page being edited is a proxy design element: its getName answers "home" and its
		// other methods return null.
		host.editing((IDesignElement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IDesignElement.class },
				(p, m, a) -> m.getName().equals("getName") ? "home" : null));
		Shell shell = new Shell(Display.getDefault());
		try {
			Composite basics = panel(shell, "com.ibm.workplace.designer.ide.xfaces.panels.buttonBasics", button);
			assertTrue(basics instanceof ButtonBasicsPanel);
			host.openPanel((ButtonBasicsPanel) basics, button);
			// The first DCText in the basics panel is the name field, so it shows the button's id.
			assertEquals("button1", ((DCText) HostDesigner.find(basics, DCText.class)).getText());

			Element view = host.page().getDocumentElement();
			Composite page = panel(shell, "com.ibm.workplace.designer.ide.xfaces.components.internal.panels.form.formBasicsPanel", view);
			assertTrue(page instanceof FormBasicsPanel);
			host.openPanel((FormBasicsPanel) page, view);
			DataNode node = ((FormBasicsPanel) page).getDataNode();
			// Setting the value on the data node takes the place of typing a success page. The
			// value becomes a navigation rule for the xsp-success outcome, with the path as its
			// viewId.
			node.setValue((IAttribute) node.getMember("successPage"), "/done.xsp", null);
			assertEquals("/done.xsp", FormModelUtil.getNavigationRule(host.page(), "xsp-success").getAttribute("viewId"));
			// The rule sits in a this.navigationRules element, which is placed as the first child
			// of the view.
			assertEquals("this.navigationRules", HostDesigner.child(view, 0).getLocalName());
			// An empty string, not null, clears the rule; afterwards no rule for the outcome is
			// left.
			node.setValue((IAttribute) node.getMember("successPage"), "", null);
			assertNull(FormModelUtil.getNavigationRule(host.page(), "xsp-success"));
		} finally {
			shell.dispose();
		}
	}
}
