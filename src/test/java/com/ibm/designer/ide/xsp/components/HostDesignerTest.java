/*
 * Exercises HostDesigner in two ways: its event loop must outlive a runnable that throws, and its
 * properties view must build one tab per registered panel for whatever edit part is selected. The
 * first test queues work on the SWT display and lets HostDesigner.loop run it until the shell is
 * disposed. The second test puts a palette entry on the page and builds the canvas. It then passes
 * edit parts from the canvas registry to showTabs and reads back the titles of the tabs that hold
 * a panel.
 */
package com.ibm.designer.ide.xsp.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.Test;
import org.w3c.dom.Element;

/** The example's window, as the host's workbench runs it. */
public class HostDesignerTest {

	/** A listener's exception is logged and the window goes on, until it is closed. */
	@Test
	public void windowOutlivesAListenersException() {
		Shell shell = new Shell(Display.getDefault());
		// A one-element array lets the lambda set a flag the test can read, because a captured
		// local must be effectively final.
		boolean[] after = { false };
		// asyncExec runs runnables in the order they were posted, so this throwing one runs first;
		// the flag below is set only if loop carried on past the exception.
		shell.getDisplay().asyncExec(() -> {
			throw new IllegalStateException("a listener's fault");
		});
		shell.getDisplay().asyncExec(() -> {
			after[0] = true;
			// Disposing the shell is what lets loop return; without it the test would never
			// finish.
			shell.dispose();
		});

		HostDesigner.loop(shell);

		assertTrue(after[0]);
	}

	/**
	 * The properties view shows a tab for each panel the plug-in registers for the control clicked (a multi-line edit
	 * box), and for the page when the page is clicked, each tab holding its panel.
	 */
	@Test
	public void propertiesViewShowsEachPanelRegisteredForTheSelection() throws Exception {
		HostDesigner host = new HostDesigner();
		// Picks the palette entry whose tag is "inputTextarea"; get() throws
		// NoSuchElementException if the palette has none, failing the test before any tab is
		// checked.
		Element area = host.put(HostDesigner.PALETTE.stream().filter(f -> f.tag.equals("inputTextarea")).findFirst().get());
		GraphicalViewer canvas = host.canvas();
		Composite properties = new Composite(canvas.getControl().getShell(), SWT.NONE);

		host.showTabs((EditPart) canvas.getEditPartRegistry().get(area), properties);
		assertEquals(Arrays.asList("Basics", "Data", "Validation", "Style", "Font", "Background", "Margins"), panels(properties));
		// Selecting the edit part of the document element stands for clicking the page itself.
		host.showTabs((EditPart) canvas.getEditPartRegistry().get(host.page().getDocumentElement()), properties);
		assertEquals(Arrays.asList("Basics", "Data", "Resources", "Navigation", "Dojo"), panels(properties));
	}

	/** The titles of the properties view's tabs that hold a panel. */
	private static List<String> panels(Composite properties) {
		List<String> titles = new ArrayList<String>();
		// Assumes the tab folder is the view's first child and that every tab's control is a
		// ScrolledComposite; any other layout fails with a cast or index error.
		for (TabItem tab : ((TabFolder) properties.getChildren()[0]).getItems()) {
			// A tab counts only when its scrolled content holds exactly one child, its panel; an
			// empty tab or one with several children is left out of the titles.
			if (((Composite) ((ScrolledComposite) tab.getControl()).getContent()).getChildren().length == 1) titles.add(tab.getText());
		}
		return titles;
	}
}
