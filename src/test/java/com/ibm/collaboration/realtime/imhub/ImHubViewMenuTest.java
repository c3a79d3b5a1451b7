/*
 * The JUnit test inspects the text InWorkbench.output returns for this class and looks for the
 * "MENU [...]" line that InClient prints. main starts a client platform whose community preference
 * points at InWorkbench.community()'s port, starts the contact-list bundle, and runs InClient
 * inside it. InClient opens the perspective, logs in, adds a contact, and waits until the tree
 * shows it. It then selects that person, fires Show on the tree's menu, and prints the menu's item
 * labels in order.
 */
package com.ibm.collaboration.realtime.imhub;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.actions.AddContactAction;
import com.ibm.collaboration.realtime.persistentchat.InWorkbench;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

/** A person's menu in the contact list carries the plug-ins' contributions for people (Share My Screen, ...). */
public class ImHubViewMenuTest {

	@Test
	public void aPersonsMenuShowsTheContributedEntries() throws Exception {
		String o = InWorkbench.output(ImHubViewMenuTest.class);
		// (?s) lets .* cross newlines, while [^\n]* keeps both labels on the one MENU line in this
		// order. For example, "MENU [Look Up in Directory, Share My Screen]" matches.
		assertTrue(o, o.matches("(?s).*MENU \\[[^\n]*Look Up in Directory[^\n]*Share My Screen[^\n]*\\].*"));
		// the directory's entry once (a person action; the menu is the view site's too)
		assertTrue(o, !o.matches("(?s).*MENU \\[[^\n]*Look Up in Directory[^\n]*Look Up in Directory.*"));
		// the telephony bundle's "Call" once (a person action; its object contribution ran the same action)
		assertTrue(o, o.matches("(?s).*MENU \\[[^\n]*Video Call.*") && !o.matches("(?s).*MENU \\[[^\n]*(\\[|, )Call,[^\n]*, Call[,\\]].*"));
	}

	public static void main(String[] args) throws Exception {
		int community = InWorkbench.community();
		// The preference text for the community node holds one key=value line per setting.
		Bundle imhub = ClientPlatform.bundle(ClientPlatform.start(Collections.singletonMap("com.ibm.collaboration.realtime.im.community",
				"host=127.0.0.1\nport=" + community + "\n")), "com.ibm.collaboration.realtime.imhub");
		imhub.start();
		ClientPlatform.runInBundle(imhub, InWorkbench.class, "com.ibm.collaboration.realtime.imhub", InClient.class.getName());
	}

	/** Runs inside the contact list's bundle, as the workbench's first task. */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			ImHubView view = (ImHubView) PlatformUI.getWorkbench().showPerspective("com.ibm.collaboration.realtime.application.perspective",
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()).findView(ImHubView.ID);
			((CommunityInternal) CommunityUtil.getDefaultCommunity()).login("alice", "alicepw");
			Tree tree = view.getViewer().getTree();
			// The loop waits up to 15 s for the first group to get a child. If time runs out,
			// getItem(0) further down throws.
			long end = System.currentTimeMillis() + 15000;
			boolean added = false;
			while ((tree.getItemCount() == 0 || tree.getItem(0).getItemCount() == 0) && System.currentTimeMillis() < end) {
				// Runs only after login and is retried until addContact returns true, so the
				// contact is added exactly once.
				if (!added && CommunityUtil.getDefaultCommunity().isLoggedIn())
					added = new AddContactAction().addContact("Bob Jones");
				// Sleeps only when no event was waiting, so queued UI work runs without delay.
				if (!Display.getCurrent().readAndDispatch())
					Thread.sleep(20);
				// Expands everything on each pass so the group's children get tree items that
				// getItemCount can see.
				view.getViewer().expandAll();
			}
			tree.setSelection(tree.getItem(0).getItem(0));
			// Tree.setSelection sends no event, so Selection is fired by hand to let the viewer's
			// selection follow before the menu is built.
			tree.notifyListeners(SWT.Selection, new Event());
			Menu menu = tree.getMenu();
			// The menu's items are filled on SWT.Show, so firing it builds the entries without
			// opening the menu.
			menu.notifyListeners(SWT.Show, new Event());
			List<String> entries = new ArrayList<String>();
			for (MenuItem item : menu.getItems())
				entries.add(item.getText());
			System.out.println("MENU " + entries);
		}
	}
}
