/*
 * Exercises the directory window in a running workbench: the JUnit test takes the output of main,
 * run through InWorkbench.output, and checks it line by line. main starts a test directory server,
 * starts the client platform with a community host setting, and hands InClient to InWorkbench
 * inside the directory bundle. InClient points the directory's LDAP URL at the server's port. jobs
 * then drives the window one step at a time through SWT, following each action with spin until the
 * result table, card or org chart changes, and prints one line per step. Helper searches of the
 * widget tree and reflection on private fields reach the tree, the menus and the preference
 * widgets.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import static org.junit.Assert.assertTrue;

import com.example.directory.DirectoryServer;
import com.ibm.collaboration.realtime.directory.bluepages.actions.BluePagesActionDelegate;
import com.ibm.collaboration.realtime.directory.bluepages.actions.RightClickPersonAction;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.persistentchat.InWorkbench;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.naming.Context;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The directory window in a running workbench of the client's platform, against the test
 * directory: the window opened from the tray, looking up a person from the person menu and
 * from a live name with the person's card and org chart, the org relations of the
 * result table's menu, the search pane, a column added on the preference page and
 * the person's web profile.
 */
public class BluePagesTest {

	@Test
	public void lookUpOfAPersonShowsCardOrgChartAndRelations() throws Exception {
		String o = InWorkbench.output(BluePagesTest.class);
		assertTrue(o, o.contains("WINDOW true"));
		assertTrue(o, o.contains("ROWS [Carol Dev]"));
		// With its tags stripped, the card text must show the name, title and phone number on one
		// line, in that order.
		assertTrue(o, o.matches("(?s).*CARD [^\n]*Carol Dev[^\n]*Software Engineer[^\n]*911-0003.*"));
		// with markers that open the rest of a department
		assertTrue(o, o.contains("CHART [Ann Boss, >Bob Lead, >>Carol Dev, >>..., >...]"));
		// After the first marker is clicked, it is replaced by the rest of that department, while
		// the outer marker stays.
		assertTrue(o, o.contains("DEPARTMENT [Ann Boss, >Bob Lead, >>Carol Dev, >>Dan Dev, >...]"));
		assertTrue(o, o.contains("MENU Reports-To Chain [Ann Boss, Bob Lead, Carol Dev]"));
		assertTrue(o, o.contains("MENU Same Manager [Ann Boss, Bob Lead, Eve Ops]"));
		assertTrue(o, o.contains("MENU Manages [Carol Dev, Dan Dev]"));
		assertTrue(o, o.contains("DELEGATE true [Dan Dev]"));
		assertTrue(o, o.contains("SEARCH 'Dev' [Carol Dev, Dan Dev]"));
		assertTrue(o, o.contains("SEARCH ' ' [Carol Dev, Dan Dev]"));
		// Two flags: the column is shown, and it is the last entry of the stored column list.
		assertTrue(o, o.contains("COLUMN ADDED true true"));
		assertTrue(o, o.contains("PROFILE http://127.0.0.1/bluepages/profile.html?uid=cdev@corp.example"));
	}

	public static void main(String[] args) throws Exception {
		DirectoryServer ldap = new DirectoryServer(0, new String[0]);
		ldap.start();
		Bundle directory = ClientPlatform.bundle(ClientPlatform.start(
				// the directory goes with the community on its host
				Collections.singletonMap("com.ibm.collaboration.realtime.im.community", "host=messaging.example\n")), DirectoryTestSupport.BUNDLE);
		directory.start();
		ClientPlatform.runInBundle(directory, InWorkbench.class, DirectoryTestSupport.BUNDLE, InClient.class.getName(),
				String.valueOf(ldap.getPort()));
	}

	/** Runs inside the directory bundle, as the workbench's first task. */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			// args[0] is the server port passed from main; the URL is set before any lookup, so
			// every query goes to that server.
			BluePagesService.getLdapProperties().setProperty(Context.PROVIDER_URL, "ldap://127.0.0.1:" + args[0]);
			jobs();
		}

		/**
		 * Pumps the current display until done returns true or 15 seconds pass; the 20 ms timer
		 * wakes sleep so done is checked again when no events arrive. It must run on the UI
		 * thread, since Display.getCurrent returns null on any other thread.
		 */
		static void spin(BooleanSupplier done) {
			Display display = Display.getCurrent();
			long end = System.currentTimeMillis() + 15000;
			while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					display.timerExec(20, () -> {
					});
					display.sleep();
				}
			}
		}

		/**
		 * Names of the result table's rows, sorted so the output does not depend on row order;
		 * each item's data must be a RecordAndPerson.
		 */
		static List<String> rows() {
			List<String> rows = new ArrayList<String>();
			for (TableItem item : BluePages.bpGUI.getResultTable().getResultTable().getItems())
				rows.add(((RecordAndPerson) item.getData()).getBpData().getName());
			Collections.sort(rows);
			return rows;
		}

		/**
		 * Depth-first walk that adds every descendant of the given type to found and returns it; a
		 * match that is itself a Composite is searched as well.
		 */
		static <T extends Control> List<T> find(Composite parent, Class<T> type, List<T> found) {
			for (Control c : parent.getChildren()) {
				if (type.isInstance(c))
					found.add(type.cast(c));
				if (c instanceof Composite)
					find((Composite) c, type, found);
			}
			return found;
		}

		/**
		 * Takes the first Browser wrapper in the window and returns its content with tags replaced
		 * by spaces and whitespace runs collapsed, or an empty string if there is no such wrapper.
		 */
		static String card() {
			for (Composite c : find(BluePages.bpGUI.getShell(), Composite.class, new ArrayList<Composite>()))
				if (c instanceof com.ibm.collaboration.realtime.browser.Browser) {
					// the page, or its text where the platform has no browser engine
					org.eclipse.swt.browser.Browser real = ((com.ibm.collaboration.realtime.browser.Browser) c).getRealBrowser();
					String page = real != null ? real.getText() : ((Text) c.getChildren()[0]).getText();
					return page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
				}
			return "";
		}

		/**
		 * Flattens the tree depth first, adding one more '>' per level and expanding each item so
		 * that its children are listed too.
		 */
		static void chart(TreeItem[] items, String indent, List<String> out) {
			for (TreeItem item : items) {
				out.add(indent + item.getText());
				item.setExpanded(true);
				chart(item.getItems(), indent + ">", out);
			}
		}

		static List<String> chart() {
			// Uses the first Tree in the window as the org chart.
			Tree tree = find(BluePages.bpGUI.getShell(), Tree.class, new ArrayList<Tree>()).get(0);
			List<String> out = new ArrayList<String>();
			chart(tree.getItems(), "", out);
			return out;
		}

		/**
		 * Reads a private field declared by the object's own class; getDeclaredField does not find
		 * fields declared in superclasses.
		 */
		static Object field(Object o, String name) throws Exception {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		/**
		 * Selects the row with the given name, fires the result-table menu item labelled menu,
		 * waits until the rows differ from before and number more than one, and returns them; a
		 * result of a single row would keep spin waiting until it times out.
		 */
		static List<String> choose(String menu, String name) throws Exception {
			Table table = BluePages.bpGUI.getResultTable().getResultTable();
			for (int i = 0; i < table.getItemCount(); i++)
				if (((RecordAndPerson) table.getItem(i).getData()).getBpData().getName().equals(name))
					BluePages.bpGUI.getResultTable().getViewer().setSelection(
							new org.eclipse.jface.viewers.StructuredSelection(table.getItem(i).getData()), true);
			// The rows before the click, so the wait can tell when the new result has replaced
			// them.
			final List<String> before = rows();
			Event e = new Event();
			// The three menu items are private fields; each is read, and only the one whose label
			// equals menu is fired.
			for (String item : new String[] { "mi_reportsTo", "mi_same", "mi_manages" }) {
				MenuItem mi = (MenuItem) field(BluePages.bpGUI.getResultTable(), item);
				if (mi.getText().equals(menu))
					mi.notifyListeners(SWT.Selection, e);
			}
			spin(() -> !rows().equals(before) && rows().size() > 1);
			return rows();
		}

		static void jobs() throws Exception {
			org.eclipse.jface.action.Action tray = new org.eclipse.jface.action.Action() {
			};
			// Running the tray action with a fresh Action opens the window; its visibility is
			// printed next.
			new com.ibm.collaboration.realtime.directory.bluepages.actions.SystemTrayAction().run(tray);
			System.out.println("WINDOW " + BluePages.bpGUI.getShell().isVisible());
			RightClickPersonAction lookUp = new RightClickPersonAction();
			// A person built from a directory id is looked up as if chosen from the person menu.
			lookUp.setPersons(new Person[] { new PersonImpl("cdev@corp.example", "c", false) });
			lookUp.run();
			// Waits until the table has rows, the card names the person and the chart has more
			// than two entries.
			spin(() -> rows().size() > 0 && card().contains("Carol") && chart().size() > 2);
			System.out.println("ROWS " + rows());
			System.out.println("CARD " + card());
			System.out.println("CHART " + chart());
			Tree tree = find(BluePages.bpGUI.getShell(), Tree.class, new ArrayList<Tree>()).get(0);
			// The first root's first child's second child, which in the CHART line is the '>>...'
			// entry.
			TreeItem marker = tree.getItem(0).getItem(0).getItem(1);
			tree.setSelection(marker);
			// The item is selected and a Selection event carrying it is sent, as a click would do;
			// the chart is then awaited until the department's other member is listed.
			Event click = new Event();
			click.item = marker;
			tree.notifyListeners(SWT.Selection, click);
			spin(() -> chart().contains(">>Dan Dev"));
			System.out.println("DEPARTMENT " + chart());
			System.out.println("MENU Reports-To Chain " + choose("Reports-To Chain", "Carol Dev"));
			System.out.println("MENU Same Manager " + choose("Same Manager", "Bob Lead"));
			System.out.println("MENU Manages " + choose("Manages", "Bob Lead"));
			// the live names' menu item: offered where the person's community has this directory
			BluePagesActionDelegate delegate = new BluePagesActionDelegate();
			org.eclipse.jface.action.Action item = new org.eclipse.jface.action.Action() {
			};
			// The person is in the default community, so the delegate's action is expected to be
			// enabled, and running it should leave exactly that one person in the table.
			delegate.selectionChanged(item, new org.eclipse.jface.viewers.StructuredSelection(new PersonImpl(
					"ddev@corp.example", com.ibm.collaboration.realtime.im.community.CommunityUtil.getDefaultCommunityId(), false)));
			delegate.run(item);
			spin(() -> rows().equals(List.of("Dan Dev")));
			System.out.println("DELEGATE " + item.isEnabled() + " " + rows());
			// the search pane: a name, then an empty search that changes nothing
			for (String typed : new String[] { "Dev", " " }) {
				((org.eclipse.swt.widgets.Combo) field(BluePages.bpGUI.bpsp, "forText")).setText(typed);
				((org.eclipse.swt.widgets.ToolItem) field(BluePages.bpGUI.bpsp, "ti_search")).notifyListeners(SWT.Selection, new Event());
				// After the first search there are already two rows, so for the blank search spin
				// returns at once and the output shows whatever the table then holds.
				spin(() -> rows().size() == 2);
				System.out.println("SEARCH '" + typed + "' " + rows());
			}
			// the preference page: a column added to the result list shows in the window's table
			org.eclipse.swt.widgets.Shell prefs = new org.eclipse.swt.widgets.Shell(Display.getCurrent());
			com.ibm.collaboration.realtime.directory.bluepages.gui.BluePagesPreferencePage page = new com.ibm.collaboration.realtime.directory.bluepages.gui.BluePagesPreferencePage();
			page.createControl(prefs);
			org.eclipse.swt.widgets.List available = (org.eclipse.swt.widgets.List) field(page, "available");
			String column = available.getItem(0);
			available.setSelection(0);
			((org.eclipse.swt.widgets.Button) field(page, "add")).notifyListeners(SWT.Selection, new Event());
			page.performOk();
			prefs.dispose();
			List<String> shown = new ArrayList<String>();
			for (org.eclipse.swt.widgets.TableColumn c : BluePages.bpGUI.getResultTable().getResultTable().getColumns())
				shown.add(c.getText());
			// Prints whether the table shows the column, and whether the column is the entry of
			// resultColumns, split on ':', at the index of the last shown column, that is, whether
			// it was added at the end.
			System.out.println("COLUMN ADDED " + shown.contains(column) + " " + column.equals(List.of(
					BluePagesPlugin.getDefault().getProperty("resultColumns").split(":")).get(shown.size() - 1)));
			// The profile action opens a shell whose only child is a Browser; every such shell is
			// found among the display's shells and its URL printed.
			BluePagesLookupAction profile = new BluePagesLookupAction();
			profile.setPersons(lookUp.getPersons());
			profile.run();
			for (org.eclipse.swt.widgets.Shell shell : Display.getCurrent().getShells())
				if (shell.getChildren().length == 1 && shell.getChildren()[0] instanceof org.eclipse.swt.browser.Browser)
					System.out.println("PROFILE " + ((org.eclipse.swt.browser.Browser) shell.getChildren()[0]).getUrl());
		}
	}
}
