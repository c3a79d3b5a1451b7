/*
 * Asks the view panel properties for their toolbar action, hands it a column as its selection, and
 * checks that its menu creator returns a menu for a new shell.
 */
package com.ibm.designer.ide.xsp.components.properties.toolbar;

import static org.junit.Assert.assertNotNull;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.designer.ide.xsp.components.HostDesigner;
import com.ibm.designer.ide.xsp.components.properties.ViewPanelProperties;

/** The view panel's toolbar drop-down: its menu opens for a selected column before the editor has handed it a viewer. */
public class ViewToolBarDropDownActionTest {

	@Test
	public void menuOpensBeforeTheEditorGaveAViewer() throws Exception {
		HostDesigner host = new HostDesigner();
		Element column = host.viewColumn();
		IAction action = new ViewPanelProperties().getToolBarContribution();
		((ViewToolBarDropDownAction) action).updateSelection(column);
		Shell shell = new Shell(Display.getDefault());
		try {
			assertNotNull(action.getMenuCreator().getMenu(shell));
		} finally {
			// Disposing the shell also disposes any menu created on it as its parent.
			shell.dispose();
		}
	}
}
