/*
 * Tests the workbench plug-in that shows the native client's windows as tabs, in two groups. The
 * outer class starts the native client once for the class and checks version negotiation, the IPC
 * dispatcher, the native listener and version handling without a workbench. InClient runs inside a
 * started workbench. There, ui runs each step on the display thread and rethrows what it threw,
 * and started waits for the plug-in's init job. openedHandle and tabsOpenedBy open a link and find
 * the native handle of the tab it added, and becomes polls a condition, since the native side
 * answers asynchronously. Tab bars, menus and views are found by walking a shell's control tree
 * with holds.
 */
package com.ibm.workplace.noteswc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.dialogs.PreferencesUtil;
import com.ibm.workplace.noteswc.swt.NotesControl;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.keys.IBindingService;
import org.osgi.framework.BundleContext;
import com.ibm.workplace.notes.dbhandler.IDbLifecycleListener;
import com.ibm.workplace.notes.dbhandler.internal.DbLifecycleService;
import com.ibm.workplace.noteswc.selection.NotesDocumentSummary;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart2;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.editors.EditorContextHelper;
import com.ibm.workplace.noteswc.listeners.WCTShellControlListener;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

/**
 * The start against the native client's stand-in (built into target/notes) and its IPC;
 * {@link InClient}: the plug-in inside the running client.
 */
public class NoteswcPluginTest {
	/**
	 * Runs once before the outer class's tests, and stopClient after them. InClient is a test
	 * class of its own and does not get this start.
	 */
	@BeforeClass
	public static void startNativeClient() throws Exception {
		NativeClient.start();
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		NativeClient.stop();
	}

	@Test
	public void negotiatesTheApiVersionWithTheNativeClient() {
		// The version check must pass and the preferred version must be exactly 197. The bootstrap
		// must also report the client as installed.
		assertTrue(NoteswcPlugin.isCorrectNotesVersion());
		assertEquals(197, NoteswcPlugin.getPreferredVersion());
		assertTrue(NotesBootstrap.getNotesBootstrap().isNotesClientInstalled());
	}

	@Test
	public void dispatcherSendsRequestsAndDeliversEventsByType() {
		// sendMessage fills response[0] with the reply; only that first slot is checked.
		byte[][] response = new byte[2][];
		int rc = NotesDispatcherService.getInstance().sendMessage("<request><create url=\"notes:///x\"/></request>", response);
		assertEquals(0, rc);
		// The reply carries a window handle: a positive decimal number with no leading zero.
		assertTrue(new String(response[0]).matches("<response hwnd=\"[1-9][0-9]*\"/>"));

		// A null request must return 0x66, not the 0 of success.
		assertEquals(0x66, NotesDispatcherService.getInstance().sendMessage(null, response));

		final List<Object> seen = new ArrayList<Object>();
		// Listeners are keyed by event type. The 4712 event must not reach the 4711 listener, so
		// exactly one payload, the byte 1, is seen.
		NotesDispatcherService.getInstance().addListener(4711, new IpcListener() {
			public void handleEvent(IpcEvent event) {
				seen.add(event.data);
			}
		});
		NotesDispatcherService.sendEvent(4712, null, new byte[] { 2 });
		NotesDispatcherService.sendEvent(4711, null, new byte[] { 1 });
		assertEquals(1, seen.size());
		assertEquals(1, ((byte[]) seen.get(0))[0]);
	}

	@Test
	public void nativeMessagesReachListenersAtOnceOrThroughAJob() throws Exception {
		final List<Integer> seen = new ArrayList<Integer>();
		IpcListener listener = new IpcListener() {
			public void handleEvent(IpcEvent event) {
				seen.add(event.type);
			}
		};
		// One listener on two types. Type 91 is delivered during processMessage, which returns 0,
		// while 4712 is delivered later by a job of NotesWcJobFamily, which join waits for.
		NotesDispatcherService.getInstance().addListener(91, listener);
		NotesDispatcherService.getInstance().addListener(4712, listener);
		assertEquals(0, NotesListener.processMessage(91, "<about/>".getBytes()));
		assertEquals(1, seen.size());
		NotesListener.processMessage(4712, "<x/>".getBytes());
		Job.getJobManager().join(NotesWcJobFamily.getObject(), null);
		assertEquals(java.util.Arrays.asList(91, 4712), seen);
		NotesDispatcherService.getInstance().removeListener(91, listener);
	}

	@Test
	public void versionEventSetsVersionAndLeavesLicenceUnset() {
		IpcEvent event = new IpcEvent();
		event.type = 25;
		// The payload is two parts separated by |. The handler stores the first in parentheses as
		// notes_version and sets license_id to ERR_LICENSE_ID, since no licence part is given.
		event.data = "8.5.2|Release".getBytes();
		new NotesVersionHandler().handleEvent(event);
		assertEquals("(8.5.2)", System.getProperty("notes_version"));
		assertEquals("ERR_LICENSE_ID", System.getProperty("license_id"));
	}

	@Test
	public void linesOfTheNativeInputReachTheListenersOnTheListenerThread() throws Exception {
		java.io.File input = java.io.File.createTempFile("notes", ".in");
		// The listener reads the file that the notes.input property names.
		System.setProperty("notes.input", input.getPath());
		final List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// The listener records the name of the thread it runs on, to show delivery happens on the
		// listening thread.
		IpcListener listener = event -> seen.add(Thread.currentThread().getName() + " " + new String((byte[]) event.data));
		NotesDispatcherService.getInstance().addListener(91, listener);
		// listen runs on a thread named NotesListener and keeps reading until terminateListener is
		// called.
		Thread thread = new Thread(() -> NotesNativeCalls.listen(NotesListener.class), "NotesListener");
		thread.start();
		try {
			// A comment line, then one processMessage line with type 91 and its payload; only the
			// payload must reach the listener.
			java.nio.file.Files.write(input.toPath(), "# a comment\nprocessMessage 91 <about version=\"1\"/>\n".getBytes());
			// Up to 40 waits of 250 ms, 10 s in all.
			for (int i = 0; i < 40 && seen.isEmpty(); i++)
				Thread.sleep(250);
			assertEquals("[NotesListener <about version=\"1\"/>]", seen.toString());
		} finally {
			// Teardown stops the listener and waits up to 5 s for its thread. It then calls
			// reLaunchNotes and drops the listener and the property, so later tests start without
			// them.
			NotesNativeCalls.terminateListener(NotesListener.class);
			thread.join(5000);
			NotesNativeCalls.reLaunchNotes(NotesListener.class);
			NotesDispatcherService.getInstance().removeListener(91, listener);
			System.clearProperty("notes.input");
		}
	}

	/** The plug-in started by the running client (RTCApplicationTest runs these there). */
	public static class InClient {
		/**
		 * A step that may throw a checked exception, so that ui can run it on the display thread.
		 */
		interface UiCall<T> {
			T call() throws Exception;
		}

		/**
		 * syncExec runs the call on the display thread and blocks until it is done. The lists
		 * carry back the result, or the first throwable, which is rethrown wrapped in a
		 * RuntimeException. A call returning null yields null.
		 */
		static <T> T ui(final UiCall<T> call) {
			final List<T> result = new ArrayList<T>();
			final List<Throwable> thrown = new ArrayList<Throwable>();
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
				try {
					result.add(call.call());
				} catch (Throwable e) {
					thrown.add(e);
				}
			});
			if (!thrown.isEmpty())
				throw new RuntimeException(thrown.get(0));
			return result.get(0);
		}

		/**
		 * Polls the plug-in's init job status every 250 ms, for at most 80 tries (20 s). Returns
		 * null if no status is set by then.
		 */
		static IStatus started() throws InterruptedException {
			for (int i = 0; i < 80 && NoteswcPlugin.get_initJobStatus() == null; i++) {
				Thread.sleep(250);
			}
			return NoteswcPlugin.get_initJobStatus();
		}

		/**
		 * The active page of the first workbench window, which every test takes as the main
		 * window.
		 */
		static IWorkbenchPage page() {
			return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		}

		@Test
		public void startsInTheMainWindowAndOffersItsServices() throws Exception {
			// The main shell's clientType data must be NOTES, and the dispatcher service must be
			// registered in the bundle context.
			assertTrue(String.valueOf(started()), started().isOK());
			assertEquals("NOTES", ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getData("clientType")));
			assertNotNull(NoteswcPlugin.getDefault().getBundle().getBundleContext().getServiceReference(IDispatcherService.class.getName()));
		}

		/** The number of native windows' tabs (each a page perspective of its own) that opening adds, polled for up to 10 s. */
		static int tabsOpenedBy(Runnable open) throws InterruptedException {
			// The handle table's keys before opening, copied on the display thread. added counts
			// the keys that are not among them.
			java.util.Set<Object> before = new java.util.HashSet<Object>(ui(() -> NotesView.getHandleTableCopy().keySet()));
			UiCall<Integer> added = () -> (int) ui(() -> NotesView.getHandleTableCopy().keySet()).stream().filter(h -> !before.contains(h)).count();
			open.run();
			try {
				// Polls every 250 ms, for up to 40 tries, until some handle is new. The count
				// returned can exceed 1 if several tabs appeared.
				for (int i = 0; i < 40 && added.call() == 0; i++) {
					Thread.sleep(250);
				}
				return added.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Test
		public void notesLinkOpensTheNativeWindowAsATab() throws Exception {
			assertTrue(started().isOK());
			// Opening a URL connection for a notes: link on the display thread must open exactly
			// one tab.
			assertEquals(1, tabsOpenedBy(() -> ui(() -> new URL("notes:///8525/mailfs?openframeset").openConnection())));
		}

		/** The native handle of the tab that opening the link adds. */
		static int openedHandle(String link) throws Exception {
			return openedHandle(() -> ui(() -> new URL(link).openConnection()));
		}

		/** The native handle of the tab that opening adds. */
		static int openedHandle(Runnable open) throws Exception {
			// tabsOpenedBy asserts exactly one new tab, so the set difference holds a single
			// handle, which is returned as the int key.
			java.util.Set<Object> before = NotesView.getHandleTableCopy().keySet();
			assertEquals(1, tabsOpenedBy(open));
			java.util.Set<Object> handles = new java.util.HashSet<Object>(NotesView.getHandleTableCopy().keySet());
			handles.removeAll(before);
			return (Integer) handles.iterator().next();
		}

		/** Polls the condition for up to 10 s. */
		static boolean becomes(UiCall<Boolean> condition) throws Exception {
			// The condition is evaluated once more after the loop, so the answer reflects the
			// state after the last wait.
			for (int i = 0; i < 40 && !condition.call(); i++) {
				Thread.sleep(250);
			}
			return condition.call();
		}

		@Test
		public void nativeCallbackRetitlesATab() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/inbox");
			// changeTitle returns 0 when it is accepted. The view's title updates asynchronously,
			// hence the poll.
			assertEquals(0, NotesListener.changeTitle(handle, "Inbox"));
			assertTrue(becomes(() -> "Inbox".equals(ui(() -> NotesView.getNotesView(handle).getTitle()))));
		}

		@Test
		public void nativeMenusJoinTheMenuBarWhileItsTabIsActive() throws Exception {
			assertTrue(started().isOK());
			// The native menus join the main shell's menu bar while this tab is active, and the
			// View menu appears only then.
			openedHandle("notes:///8525/journal");
			WorkbenchWindow window = (WorkbenchWindow) ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
			assertTrue(becomes(() -> ui(() -> java.util.Arrays.stream(window.getShell().getMenuBar().getItems()).anyMatch(i -> i.getText().equals("View")))));
			Menu view = ui(() -> java.util.Arrays.stream(window.getShell().getMenuBar().getItems()).filter(i -> i.getText().equals("View")).findFirst().get().getMenu());
			ui(() -> { // opened twice: the second opening refills the menu it shows
				view.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
				view.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
				return null;
			});
			// After the Show events, the View menu must hold a Refresh item.
			assertTrue(ui(() -> java.util.Arrays.stream(view.getItems()).anyMatch(i -> i.getText().equals("Refresh"))));
		}

		@Test
		public void nativeDocumentSelectionBecomesTheSelectionOfItsTab() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/view");
			// A selection message that names the tab by its handle and holds one document URL.
			NotesListener.processMessage(13, ("<NotesSelection class=\"CViewNoteSelection\" handle=\"" + handle + "\">"
					+ "<ViewNoteSelection url=\"notes://srv/db.nsf/view/doc1\"/></NotesSelection>").getBytes());
			// Reads the first element of the view site's selection, or the string none when the
			// selection is not structured, so the instanceof check fails instead of throwing.
			UiCall<Object> first = () -> ui(() -> {
				Object selection = NotesView.getViewPart(handle).getSite().getSelectionProvider().getSelection();
				return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : "none";
			});
			assertTrue(becomes(() -> first.call() instanceof NotesDocumentSummary));
			assertEquals("notes://srv/db.nsf/view/doc1", ((NotesDocumentSummary) first.call()).getUrl());
		}

		@Test
		public void mailKeyOfTheClientsSchemeOpensTheMailApplicationAsATab() throws Exception {
			assertTrue(started().isOK());
			IBindingService bindings = PlatformUI.getWorkbench().getService(IBindingService.class);
			assertEquals("com.ibm.workplace.notes.hannoverConfiguration", ui(() -> bindings.getActiveScheme().getId()));
			// M1+M3+M is JFace's platform-neutral key form. Its perfect match in the active scheme
			// must be the open-mail command.
			ParameterizedCommand command = ui(() -> bindings.getPerfectMatch(KeySequence.getInstance("M1+M3+M")).getParameterizedCommand());
			assertEquals("com.ibm.notes.client.openMail", command.getId());
			assertEquals(1, tabsOpenedBy(() -> ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null))));
			// pressed again while another tab is in front, it brings the mail tab back
			assertTrue(becomes(() -> ui(() -> page().getActivePart() instanceof NotesView)));
			// The mail tab's part is kept. A second tab is opened so that mail is no longer
			// active, and running the command again must reactivate this same part instead of
			// opening another.
			Object mail = ui(() -> page().getActivePart());
			openedHandle("notes:///8525/todo");
			assertTrue(becomes(() -> ui(() -> page().getActivePart() != mail)));
			ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null));
			assertTrue(becomes(() -> ui(() -> page().getActivePart() == mail)));
		}

		@Test
		public void nativeClosingOfAWindowClosesOnlyItsTab() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/notebook");
			// The native side disposing the view removes only that view. The realtime application
			// perspective must stay open on the page.
			NotesListener.disposeNotesView(handle);
			assertTrue(becomes(() -> NotesView.getNotesView(handle) == null));
			assertTrue(becomes(() -> ui(() -> page() != null && java.util.Arrays.stream(page().getOpenPerspectives())
					.anyMatch(p -> p.getId().equals("com.ibm.collaboration.realtime.application.perspective")))));
		}

		/** Moves the tab to a window of its own (Open in New Window); the window its view is in. */
		static UiCall<org.eclipse.ui.IWorkbenchWindow> movedToAWindowOfItsOwn(int handle) {
			// Runs the Open in New Window action on the display thread. The returned call looks up
			// the view's window again each time and gives null once the view is gone, because the
			// move completes asynchronously.
			ui(() -> {
				new com.ibm.workplace.noteswc.action.OpenInNewWindowAction(NotesView.getViewPart(handle), false).runWithEvent(new Event());
				return null;
			});
			return () -> ui(() -> NotesView.getViewPart(handle) == null ? null : NotesView.getViewPart(handle).getSite().getWorkbenchWindow());
		}

		@Test
		public void openInNewWindowMovesTheTabToAWindowOfItsOwn() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/notes2");
			UiCall<org.eclipse.ui.IWorkbenchWindow> window = movedToAWindowOfItsOwn(handle);
			try {
				// The tab counts as moved once its window exists and is not the main page's
				// window.
				assertTrue(becomes(() -> ui(() -> window.call() != null && window.call() != page().getWorkbenchWindow())));
				// The new window's shell carries the launch-in-new-window personality id and shows
				// a single perspective.
				assertEquals("com.ibm.rcp.platform.internal.launchInNewWindowpersonality", ui(() -> window.call().getShell().getData("com.ibm.rcp.platform.PersonalityId")));
				assertEquals(1, (int) ui(() -> window.call().getActivePage().getOpenPerspectives().length));
			} finally {
				// Closed in finally whether or not the checks passed; the || skips close when the
				// view is already gone.
				ui(() -> window.call() == null || window.call().close());
			}
		}

		@Test
		public void tabBarShowsTheWindowsTabsAndTheOneClicked() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/tasks");
			assertEquals(0, NotesListener.changeTitle(handle, "Tasks"));
			// Looks the tab bar up again on every call.
			UiCall<org.eclipse.swt.custom.CTabFolder> tabs = () -> ui(() -> tabBar());
			assertTrue(becomes(() -> ui(() -> "Tasks".equals(tabs.call().getSelection().getText()))));
			// Clicking the main page's tab, then this one, must each make the page's perspective
			// the descriptor the clicked tab holds.
			for (String shown : new String[] { "Realtime Collaboration", "Tasks" }) {
				Object tab = ui(() -> click(i -> i.getText().equals(shown)));
				assertEquals(tab, ui(() -> page().getPerspective()));
			}
		}

		/** A click on the first tab of the main window's tab bar that is the one meant; answers the tab's page. */
		static Object click(java.util.function.Predicate<org.eclipse.swt.custom.CTabItem> meant) {
			// A synthetic Selection event carrying the chosen item. notifyListeners hands it only
			// to the folder's Selection listeners, as a click on that tab would reach them.
			Event click = new Event();
			click.item = java.util.Arrays.stream(tabBar().getItems()).filter(meant).findFirst().get();
			tabBar().notifyListeners(SWT.Selection, click);
			return click.item.getData();
		}

		/** The main window's tab bar: the tab folder whose tabs are its pages. */
		static org.eclipse.swt.custom.CTabFolder tabBar() {
			// Takes the first tab folder in the main shell whose first tab holds a perspective
			// descriptor. The predicate adds the match to bar as its last && step and returns
			// true, so holds stops there. get(0) throws if no folder matches.
			List<Control> bar = new ArrayList<Control>();
			holds(page().getWorkbenchWindow().getShell(), c -> c instanceof org.eclipse.swt.custom.CTabFolder && ((org.eclipse.swt.custom.CTabFolder) c).getItemCount() > 0
					&& ((org.eclipse.swt.custom.CTabFolder) c).getItem(0).getData() instanceof org.eclipse.ui.IPerspectiveDescriptor && bar.add(c));
			return (org.eclipse.swt.custom.CTabFolder) bar.get(0);
		}

		@Test
		public void reopeningATabMovedToAnotherWindowBringsThatWindowForward() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/moved");
			UiCall<org.eclipse.ui.IWorkbenchWindow> window = movedToAWindowOfItsOwn(handle);
			try {
				assertTrue(becomes(() -> ui(() -> window.call() != null && window.call() != page().getWorkbenchWindow())));
				// reopened from the main window
				assertTrue(becomes(() -> ui(() -> mainWindowActive())));
				// Reopening the moved tab's link must not add a perspective to the main page. It
				// must activate the window the tab was moved to instead.
				int pages = ui(() -> page().getOpenPerspectives().length);
				ui(() -> new URL("notes:///8525/moved").openConnection());
				assertEquals(pages, (int) ui(() -> page().getOpenPerspectives().length));
				assertTrue(becomes(() -> ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow() == window.call())));
			} finally { // closed once no longer the active window
				// Waits for the main window to become active again before closing the other one;
				// the result is not checked.
				becomes(() -> ui(() -> mainWindowActive()));
				ui(() -> window.call() == null || window.call().close());
			}
		}

		/** Whether the main window is the active one, made so. */
		static boolean mainWindowActive() {
			// forceActive is requested on each call, so polling this through becomes keeps pushing
			// the main window forward until the workbench and the display both report it active.
			page().getWorkbenchWindow().getShell().forceActive();
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow() == page().getWorkbenchWindow()
					&& PlatformUI.getWorkbench().getDisplay().getActiveShell() == page().getWorkbenchWindow().getShell();
		}

		@Test
		public void reopeningATabKeepsItsTitle() throws Exception {
			assertTrue(started().isOK());
			IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
			// This tab is opened by the open-calendar command instead of a link.
			final int handle = openedHandle(() -> ui(() -> handlers.executeCommand("com.ibm.notes.client.openCalendar", null)));
			assertEquals(0, NotesListener.changeTitle(handle, "Calendar - Alice"));
			assertTrue(becomes(() -> ui(() -> "Calendar - Alice".equals(tabBar().getSelection().getText()))));
			org.eclipse.ui.IPerspectiveDescriptor tab = ui(() -> page().getPerspective());
			ui(() -> { // opened again from the main page
				// Switching to the first open perspective leaves the calendar tab, so the command
				// really has to bring it back.
				page().setPerspective(page().getOpenPerspectives()[0]);
				return handlers.executeCommand("com.ibm.notes.client.openCalendar", null);
			});
			// Reopening must return to the same perspective and keep the changed title.
			assertTrue(becomes(() -> ui(() -> page().getPerspective().equals(tab))));
			assertTrue(becomes(() -> ui(() -> "Calendar - Alice".equals(tabBar().getSelection().getText()))));
		}

		@Test
		public void closeOfATabOfTheTabBarClosesItsPage() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/closed");
			assertEquals(0, NotesListener.changeTitle(handle, "Closed"));
			// The perspective id of the tab's page, used to find its item in the tab bar.
			String tab = ui(() -> NotesView.getNotesView(handle).getPerspId());
			// CTabItem's closeRect field holds where its close button is drawn; it is read by
			// reflection.
			java.lang.reflect.Field closeRect = org.eclipse.swt.custom.CTabItem.class.getDeclaredField("closeRect");
			closeRect.setAccessible(true);
			UiCall<org.eclipse.swt.graphics.Rectangle> close = () -> ui(() -> { // the bar tab's close, once its page is shown
				page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(tab));
				for (org.eclipse.swt.custom.CTabItem item : tabBar().getItems())
					if (((org.eclipse.ui.IPerspectiveDescriptor) item.getData()).getId().equals(tab))
						return (org.eclipse.swt.graphics.Rectangle) closeRect.get(item);
				// An empty rectangle when no item matches or none is drawn yet, so the width check
				// keeps polling.
				return new org.eclipse.swt.graphics.Rectangle(0, 0, 0, 0);
			});
			assertTrue(becomes(() -> close.call().width > 0));
			// its view has no close of its own
			assertTrue(becomes(() -> ui(() -> holds(page().getWorkbenchWindow().getShell(), c -> c instanceof org.eclipse.swt.custom.CTabFolder && java.util.Arrays.stream(((org.eclipse.swt.custom.CTabFolder) c).getItems())
					.anyMatch(i -> i.getData() == null && "Closed".equals(i.getText()) && !i.getShowClose())))));
			ui(() -> { // a click on it, where it is then
				org.eclipse.swt.graphics.Rectangle at = close.call();
				Event click = new Event();
				click.button = 1;
				// The click goes to the centre of the close rectangle, sent as a mouse down
				// followed by a mouse up.
				click.x = at.x + at.width / 2;
				click.y = at.y + at.height / 2;
				tabBar().notifyListeners(SWT.MouseDown, click);
				tabBar().notifyListeners(SWT.MouseUp, click);
				return null;
			});
			// Clicking the close must close the tab's page: its perspective is no longer open.
			assertTrue(becomes(() -> ui(() -> java.util.Arrays.stream(page().getOpenPerspectives()).noneMatch(p -> p.getId().equals(tab)))));
		}

		/** The tab of the view titled so in the main window (a view's tab holds no perspective), once its page is shown. */
		static org.eclipse.swt.custom.CTabItem viewTab(int handle, String title) {
			// Shows the view's page first. It then collects the items with no data (view tabs, not
			// page tabs) whose text is the title.
			page().setPerspective(NotesView.getViewPart(handle).getSite().getPage().getPerspective());
			List<org.eclipse.swt.custom.CTabItem> found = new ArrayList<org.eclipse.swt.custom.CTabItem>();
			holds(page().getWorkbenchWindow().getShell(), c -> c instanceof org.eclipse.swt.custom.CTabFolder && java.util.Arrays.stream(((org.eclipse.swt.custom.CTabFolder) c).getItems())
					.filter(i -> i.getData() == null && title.equals(i.getText()) && found.add(i)).count() > 0);
			return found.isEmpty() ? null : found.get(0);
		}

		@Test
		public void menuOfTheViewOfATabOffersNoCloseOfItsOwn() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/menuclosed");
			assertEquals(0, NotesListener.changeTitle(handle, "Menu Closed"));
			assertTrue(becomes(() -> ui(() -> viewTab(handle, "Menu Closed") != null)));
			Menu menu = ui(() -> { // a right-click on the view's tab
				org.eclipse.swt.custom.CTabItem tab = viewTab(handle, "Menu Closed");
				Event click = new Event();
				// The tab's centre is converted to display coordinates before it is put in the
				// MenuDetect event.
				org.eclipse.swt.graphics.Point at = tab.getParent().toDisplay(tab.getBounds().x + tab.getBounds().width / 2, tab.getBounds().y + tab.getBounds().height / 2);
				click.x = at.x;
				click.y = at.y;
				tab.getParent().notifyListeners(SWT.MenuDetect, click);
				// The menu the right-click built is read from the shell's shell_close_editors_menu
				// data.
				return (Menu) tab.getParent().getShell().getData("shell_close_editors_menu");
			});
			try { // neither Close (Others, All, ...) nor Detach, which would part the view from its tab
				// A null menu counts as an empty one.
				assertEquals("[]", ui(() -> menu == null ? "[]" : java.util.Arrays.toString(menu.getItems())));
			} finally {
				ui(() -> {
					if (menu != null)
						menu.setVisible(false);
					return null;
				});
			}
		}

		@Test
		public void viewOfATabHasNoCloseWhenItsTabIsMadeAgainFromThePage() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/restored");
			assertEquals(0, NotesListener.changeTitle(handle, "Restored"));
			assertTrue(becomes(() -> ui(() -> viewTab(handle, "Restored") != null)));
			ui(() -> { // its tab made again from its place in the page, as for a tab restored at a start
				// MPart is loaded by name through EModelService's class loader and called by
				// reflection. Hiding and then showing its shared reference makes the view's tab
				// again.
				Class<?> model = org.eclipse.e4.ui.workbench.modeling.EModelService.class.getClassLoader().loadClass("org.eclipse.e4.ui.model.application.ui.basic.MPart");
				Object place = model.getMethod("getCurSharedRef").invoke(NotesView.getViewPart(handle).getSite().getService(model));
				for (boolean visible : new boolean[] { false, true })
					place.getClass().getMethod("setVisible", boolean.class).invoke(place, visible);
				return null;
			});
			assertTrue(becomes(() -> ui(() -> viewTab(handle, "Restored") != null)));
			// The remade tab must still have no close button.
			assertFalse(ui(() -> viewTab(handle, "Restored").getShowClose()));
		}

		@Test
		public void tabBarShowsAnAmpersandOfATitleAsItIs() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/inbox?SearchView&query=budget");
			assertEquals(0, NotesListener.changeTitle(handle, "inbox?SearchView&query=budget"));
			String tab = ui(() -> NotesView.getNotesView(handle).getPerspId());
			// the bar's text drawn as the tab draws it (an "&" taken as a mnemonic) is the title's width
			assertTrue(becomes(() -> ui(() -> java.util.Arrays.stream(tabBar().getItems()).anyMatch(i -> {
				// A GC is made per item and disposed in finally. The tab's text, measured with
				// mnemonic drawing, must be as wide as the raw title measured without it, so the &
				// is not taken as a mnemonic.
				org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(tabBar());
				try {
					return ((org.eclipse.ui.IPerspectiveDescriptor) i.getData()).getId().equals(tab)
							&& gc.textExtent(i.getText(), SWT.DRAW_MNEMONIC).x == gc.textExtent("inbox?SearchView&query=budget", 0).x;
				} finally {
					gc.dispose();
				}
			}))));
		}

		@Test
		public void tabChosenInTheTabBarBringsBackTheMenusOfItsView() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/chosen");
			String tab = ui(() -> NotesView.getNotesView(handle).getPerspId());
			// Whether the main shell's menu bar holds the View menu, which comes with the tab's
			// native menus.
			UiCall<Boolean> menus = () -> ui(() -> java.util.Arrays.stream(page().getWorkbenchWindow().getShell().getMenuBar().getItems()).anyMatch(i -> i.getText().equals("View")));
			assertTrue(becomes(menus));
			ui(() -> { // a click in the contact list, which every tab holds
				page().activate(page().findView("com.ibm.collaboration.realtime.imhub.ImHubView"));
				return null;
			});
			// Activating the contact list view takes those menus away.
			assertTrue(becomes(() -> !menus.call()));
			// The main page's id is read first and this tab's second; each is clicked in that
			// order.
			for (String shown : new String[] { ui(() -> page().getOpenPerspectives()[0].getId()), tab })
				// a click on the main page's tab, then on this one
				ui(() -> click(i -> ((org.eclipse.ui.IPerspectiveDescriptor) i.getData()).getId().equals(shown)));
			assertTrue(becomes(menus));
		}

		@Test
		public void onlyTheTabShownClosingActivatesTheViewOfTheTabShownNext() throws Exception {
			assertTrue(started().isOK());
			// Three tabs are opened in order, and tabs holds their perspective ids in the same
			// order.
			final int shown = openedHandle("notes:///8525/staying"), closed = openedHandle("notes:///8525/leaving"), behind = openedHandle("notes:///8525/behind");
			String[] tabs = ui(() -> new String[] { NotesView.getNotesView(shown).getPerspId(), NotesView.getNotesView(closed).getPerspId(), NotesView.getNotesView(behind).getPerspId() });
			Object list = ui(() -> { // on the one tab a click in the contact list, which every tab holds
				click(i -> ((org.eclipse.ui.IPerspectiveDescriptor) i.getData()).getId().equals(tabs[0]));
				page().activate(page().findView("com.ibm.collaboration.realtime.imhub.ImHubView"));
				return page().getActivePart();
			});
			// a tab not shown closes: the contact list stays active
			NotesListener.disposeNotesView(behind);
			// The tab that is not shown must be gone before the active part is checked.
			assertTrue(becomes(() -> ui(() -> java.util.Arrays.stream(page().getOpenPerspectives()).noneMatch(p -> p.getId().equals(tabs[2])))));
			assertEquals(list, ui(() -> page().getActivePart()));
			// a click on the other tab, which then closes
			ui(() -> click(i -> ((org.eclipse.ui.IPerspectiveDescriptor) i.getData()).getId().equals(tabs[1])));
			NotesListener.disposeNotesView(closed);
			// Closing the shown tab must activate the view of the first tab, the one left open.
			assertTrue(becomes(() -> ui(() -> page().getActivePart() == NotesView.getViewPart(shown))));
		}

		@Test
		public void statusLineBarsAreAsTallAsTheirControls() throws Exception {
			assertTrue(started().isOK());
			// Two controls are sought: any SButton, and a Combo holding a Mail item. For each, the
			// bar checked is its parent.
			for (java.util.function.Predicate<Control> sought : java.util.Arrays.<java.util.function.Predicate<Control>> asList(c -> c instanceof com.ibm.rcp.swt.swidgets.SButton,
					c -> c instanceof Combo && ((Combo) c).indexOf("Mail") >= 0)) {
				Control bar = ui(() -> {
					List<Control> found = new ArrayList<Control>();
					holds(page().getWorkbenchWindow().getShell(), c -> sought.test(c) && found.add(c.getParent()));
					return found.get(0);
				});
				// The bar is at least as tall as its preferred height, and its bottom edge stays
				// within its parent's client area.
				assertTrue(ui(() -> bar.getSize().y >= bar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y
						&& bar.getBounds().y + bar.getSize().y <= bar.getParent().getClientArea().height));
			}
		}

		@Test
		public void shortcutHandlersAreToldTheURIOfTheTabShown() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/journal3");
			String tab = ui(() -> NotesView.getViewPart(handle).getSite().getPage().getPerspective().getId());
			// The mail shortcut helper must map the tab's perspective id to the URI the tab was
			// opened with.
			assertTrue(becomes(() -> "notes:///8525/journal3".equals(com.ibm.workplace.noteswc.shortcutsethandler.internal.MailShortcutContextHelper.getInstance().getURI(tab))));
		}

		@Test
		public void tabMenuOffersTheTabCommands() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/discussion");
			ui(() -> {
				// The view is focused before its menu manager is read.
				NotesView.getViewPart(handle).setFocus();
				return null;
			});
			org.eclipse.jface.action.IMenuManager menu = ui(() -> ((IViewPart) NotesView.getViewPart(handle)).getViewSite().getActionBars().getMenuManager());
			assertNotNull(ui(() -> menu.find("openInNewWindow")));
			assertNotNull(ui(() -> menu.find("com.ibm.notes.client.openInDesigner")));
		}

		@Test
		public void tabWhoseNativeWindowIsGoneIsStillLaidOut() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/journal2");
			// The native window is closed while the view remains. Computing its control's size
			// must still return a value.
			NotesNativeCalls.close(handle, NotesControl.class);
			assertNotNull(ui(() -> NotesView.getNotesView(handle).getNotesControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true)));
		}

		@Test
		public void globalMenusOfTheNativeClientJoinTheFileMenu() throws Exception {
			assertTrue(started().isOK());
			// A global menus message: a File top menu holding a New submenu with a Memo item of id
			// 1004. That item must appear under the menu bar's file/new manager.
			NotesListener.processMessage(22, ("<globalmenus><topmenu name=\"File\" id=\"1\"><childmenu name=\"New\" id=\"1003\" hassubmenu=\"true\">"
					+ "<childmenu name=\"Memo\" id=\"1004\"/></childmenu></topmenu></globalmenus>").getBytes());
			WorkbenchWindow window = (WorkbenchWindow) ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
			assertTrue(becomes(() -> ui(() -> {
				org.eclipse.jface.action.IContributionItem item = window.getMenuBarManager().findMenuUsingPath("file").find("new");
				return item instanceof org.eclipse.jface.action.IMenuManager && ((org.eclipse.jface.action.IMenuManager) item).find("1004") != null;
			})));
		}

		@Test
		public void componentsOfTheNativeClientOfferTheBuiltInActions() throws Exception {
			assertTrue(started().isOK());
			// Registers an owner as a view container. The broker must then offer actions for that
			// owner, the first named OpenURL.
			NotesListener.processMessage(11, "<pb><register OwnerID=\"notes-test-owner\" isViewContainer=\"true\"/></pb>".getBytes());
			assertTrue(becomes(() -> com.ibm.rcp.propertybroker.service.PropertyBrokerFactory.getBroker().getActions("notes-test-owner").length > 0));
			assertEquals("OpenURL", com.ibm.rcp.propertybroker.service.PropertyBrokerFactory.getBroker().getActions("notes-test-owner")[0].getName());
		}

		@Test
		public void instantMessagingOfTheNativeClientGoesToTheClientsOwn() throws Exception {
			assertTrue(started().isOK());
			// The assertion message prints the extension list on failure.
			assertTrue(String.valueOf(NoteswcPlugin.getIMExtensions()), NoteswcPlugin.getIMExtensions().stream().anyMatch(a -> a instanceof com.ibm.workplace.noteswc.im.NotesIMAdapter));
		}

		@Test
		public void newMailShowsTheIndicatorOnTheMailShortcut() throws Exception {
			assertTrue(started().isOK());
			Shell shell = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
			// An SButton must exist before the new-mail message is sent.
			assertTrue(ui(() -> holds(shell, c -> c instanceof com.ibm.rcp.swt.swidgets.SButton)));
			NotesListener.processMessage(800, "<newmail/>".getBytes());
			try {
				// The indicator counts as shown once some SButton has an image.
				assertTrue(becomes(() -> ui(() -> holds(shell, c -> c instanceof com.ibm.rcp.swt.swidgets.SButton && ((com.ibm.rcp.swt.swidgets.SButton) c).getImage() != null))));
			} finally {
				ui(() -> {
					// changeImage(false) takes the indicator off again, so later tests see the
					// shortcut as before.
					com.ibm.workplace.noteswc.shortcutsethandler.internal.MailShortcutContextHelper.getInstance().changeImage(false);
					return null;
				});
			}
		}

		@Test
		public void launcherHoldsHomeAndGettingStartedWhichTheNativeClientOpens() throws Exception {
			assertTrue(started().isOK());
			com.ibm.rcp.ui.launcher.LauncherManager launcher = com.ibm.rcp.ui.launcher.LauncherManager.getInstance(ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]));
			// The launcher must hold the home view's entry.
			assertNotNull(launcher.find("com.ibm.workplace.noteswc.views.NotesHomepage"));
			// The generic request must switch the page to the getting-started perspective.
			NotesListener.processMessage(150, "<genericrequest type=\"4\"/>".getBytes());
			assertTrue(becomes(() -> ui(() -> page().getPerspective().getId().equals("com.ibm.rcp.gettingstarted.GettingstartPerspective"))));
		}

		@Test
		public void statusLineHoldsTheClientsItemsAndShowsItsMessages() throws Exception {
			assertTrue(started().isOK());
			StatusLineManager line = ui(() -> ((WorkbenchWindow) PlatformUI.getWorkbench().getWorkbenchWindows()[0]).getStatusLineManager());
			List<String> items = new ArrayList<String>();
			// Status line items are compared by simple class name, and all four must be present.
			for (IContributionItem item : ui(() -> line.getItems())) {
				items.add(item.getClass().getSimpleName());
			}
			assertTrue(items.toString(), items.containsAll(java.util.Arrays.asList("CommStatusBarItem", "ProgressIndicatorItem", "SecurityStatusBarItem", "SigEncryptStatusBarItem")));
			// A tab is opened first; then a control marked with class data statusline must appear
			// in the status line.
			openedHandle("notes:///8525/names.nsf");
			assertTrue(becomes(() -> ui(() -> holds(line.getControl(), c -> "statusline".equals(c.getData("class"))))));
			// updateStatusControl returns 0 when it is accepted, and its text must then show in a
			// CLabel of the status line.
			assertEquals(0, NotesListener.updateStatusControl(0x20, 0, "Replicating mail"));
			assertTrue(becomes(() -> ui(() -> holds(line.getControl(), c -> c instanceof CLabel && "Replicating mail".equals(((CLabel) c).getText())))));
		}

		@Test
		public void scopeOfTheSearchBarIsWholeInARightToLeftWindow() throws Exception {
			assertTrue(started().isOK());
			List<Combo> scopes = new ArrayList<Combo>();
			// A right-to-left shell holding a search bar. scopes[0] is the bar's scope combo set
			// to Mail; scopes[1] is a left-to-right combo showing Mail, built for comparison.
			Shell window = ui(() -> {
				Shell rtl = new Shell(SWT.RIGHT_TO_LEFT);
				rtl.setLayout(new org.eclipse.swt.layout.RowLayout());
				new com.ibm.rcp.search.ui.internal.SearchBar().createControl(rtl, page().getWorkbenchWindow());
				holds(rtl, c -> c instanceof Combo && scopes.add((Combo) c));
				scopes.get(0).select(scopes.get(0).indexOf("Mail"));
				// its text as drawn left to right
				scopes.add(new Combo(rtl, SWT.READ_ONLY | SWT.LEFT_TO_RIGHT));
				scopes.get(1).setItems("Mail");
				scopes.get(1).select(0);
				rtl.pack();
				rtl.setVisible(true);
				return rtl;
			});
			try {
				// The reference must ink some columns, and the right-to-left scope exactly as
				// many, so its whole text is drawn.
				assertTrue(becomes(() -> ui(() -> inked(scopes.get(1)) > 0 && inked(scopes.get(0)) == inked(scopes.get(1)))));
			} finally {
				ui(() -> {
					window.dispose();
					return null;
				});
				// Makes the main window active again for the tests that follow.
				becomes(() -> ui(() -> mainWindowActive()));
			}
		}

		/** The number of the control's columns that hold dark pixels as it draws itself. */
		static int inked(Control control) {
			// A control with zero width or height cannot back an image, so it counts 0.
			if (control.getSize().x == 0 || control.getSize().y == 0)
				return 0;
			org.eclipse.swt.graphics.Image image = new org.eclipse.swt.graphics.Image(control.getDisplay(), control.getSize().x, control.getSize().y);
			org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(image);
			// print draws the control into the image through the GC, which is disposed before the
			// pixels are read.
			control.print(gc);
			gc.dispose();
			org.eclipse.swt.graphics.ImageData data = image.getImageData();
			image.dispose();
			int inked = 0;
			for (int x = 0; x < data.width; x++)
				for (int y = 0; y < data.height; y++) {
					org.eclipse.swt.graphics.RGB rgb = data.palette.getRGB(data.getPixel(x, y));
					// A pixel counts as dark when red + green + blue is below 384, about half of
					// the 765 maximum.
					if (rgb.red + rgb.green + rgb.blue < 384) {
						inked++;
						// The scan stops at the column's first dark pixel, so each column counts
						// at most once. A control 100 columns wide with ink in 40 of them gives
						// 40.
						break;
					}
				}
			return inked;
		}

		/** Whether the control or one below it is the one sought. */
		static boolean holds(Control control, java.util.function.Predicate<Control> sought) {
			// Depth first, the control before its children, and controls that are not composites
			// have none. Callers' predicates often collect a match as a side effect and return
			// true to end the walk there.
			if (sought.test(control))
				return true;
			for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0])
				if (holds(child, sought))
					return true;
			return false;
		}

		@Test
		public void internationalPreferencePageEmbedsTheNativeClientsPane() throws Exception {
			assertTrue(started().isOK());
			assertTrue(ui(() -> {
				// Opens the International preference page without blocking. Its control must
				// contain a NotesControl, and the dialog is closed in finally.
				PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.workplace.noteswc.preferences.user.International", null, null);
				dialog.setBlockOnOpen(false);
				dialog.open();
				try {
					return holds(((PreferencePage) dialog.getSelectedPage()).getControl(), c -> c instanceof NotesControl);
				} finally {
					dialog.close();
				}
			}));
		}

		@Test
		public void nativeRightClickShowsItsMenuOnTheTab() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/contacts");
			// a document of the tab selected first (its summary's adapters reach the platform's property sources)
			NotesListener.processMessage(13, ("<NotesSelection class=\"CViewNoteSelection\" handle=\"" + handle + "\">"
					+ "<ViewNoteSelection url=\"notes://srv/names.nsf/people/doc2\"/></NotesSelection>").getBytes());
			// The selection must be non-empty before the context-menu message is sent.
			assertTrue(becomes(() -> ui(() -> {
				org.eclipse.jface.viewers.ISelectionProvider selection = NotesView.getViewPart(handle).getSite().getSelectionProvider();
				return selection != null && selection.getSelection() != null && !selection.getSelection().isEmpty();
			})));
			// A context-menu message for this handle with one enabled Copy action. The control's
			// menu must then have a Copy item.
			NotesListener.processMessage(14, ("<contextmenus><NotesSelection handle=\"" + handle + "\"/>"
					+ "<action path=\"Copy\" name=\"Copy\" id=\"2001\" displaytype=\"\" enabled=\"true\"/></contextmenus>").getBytes());
			UiCall<Menu> menu = () -> ui(() -> NotesView.getNotesView(handle).getNotesControl().getMenu());
			try {
				assertTrue(becomes(() -> ui(() -> {
					Menu m = menu.call();
					return m != null && java.util.Arrays.stream(m.getItems()).anyMatch(i -> i.getText().equals("Copy"));
				})));
			} finally {
				// The menu is hidden in finally so it does not stay open for later tests.
				ui(() -> {
					if (menu.call() != null)
						menu.call().setVisible(false);
					return null;
				});
			}
		}

		@Test
		public void menuShownAgainKeepsTheTextOfAnItemWithAnAccelerator() throws Exception {
			assertTrue(started().isOK());
			final int handle = openedHandle("notes:///8525/accelerator");
			// One Paste action with a Ctrl+V accelerator. Items are matched by their text's
			// prefix, since the shown text may carry the accelerator.
			NotesListener.processMessage(14, ("<contextmenus><NotesSelection handle=\"" + handle + "\"/>"
					+ "<action path=\"Paste\" name=\"Paste\" id=\"2002\" accelerator=\"Ctrl+V\" displaytype=\"\" enabled=\"true\"/></contextmenus>").getBytes());
			UiCall<Menu> menu = () -> ui(() -> NotesView.getNotesView(handle).getNotesControl().getMenu());
			UiCall<org.eclipse.swt.widgets.MenuItem> paste = () -> ui(() -> {
				Menu m = menu.call();
				return m == null ? null : java.util.Arrays.stream(m.getItems()).filter(i -> i.getText().startsWith("Paste")).findFirst().orElse(null);
			});
			try {
				assertTrue(becomes(() -> paste.call() != null));
				org.eclipse.swt.widgets.MenuItem first = paste.call();
				String shown = ui(() -> first.getText());
				// shown again by the control's own menu, with the same items
				ui(() -> {
					menu.call().setVisible(false);
					menu.call().setVisible(true);
					return null;
				});
				// Showing the menu again disposes the first item and builds a new Paste item,
				// whose text must equal the first one's.
				assertTrue(becomes(() -> ui(() -> first.isDisposed()) && paste.call() != null));
				assertEquals(shown, ui(() -> paste.call().getText()));
			} finally {
				ui(() -> {
					if (menu.call() != null)
						menu.call().setVisible(false);
					return null;
				});
			}
		}

		@Test
		public void closingAWindowLogsNoError() throws Exception {
			assertTrue(started().isOK());
			// a tab moved to a window of its own, which the native client closes, and a new window
			final int handle = openedHandle("notes:///8525/movedclosed");
			UiCall<org.eclipse.ui.IWorkbenchWindow> moved = movedToAWindowOfItsOwn(handle);
			assertTrue(becomes(() -> ui(() -> moved.call() != null && moved.call() != page().getWorkbenchWindow())));
			org.eclipse.ui.IWorkbenchWindow window = moved.call();
			final List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<String>();
			// Records only ERROR entries of the platform log, with their exception, while the
			// windows close.
			org.eclipse.core.runtime.ILogListener log = (status, plugin) -> {
				if (status.getSeverity() == IStatus.ERROR)
					errors.add(status.getMessage() + " " + status.getException());
			};
			org.eclipse.core.runtime.Platform.addLogListener(log);
			try {
				NotesListener.disposeNotesView(handle);
				// Once its only view is disposed, the moved window has no active page.
				assertTrue(becomes(() -> ui(() -> window.getActivePage() == null)));
				// A new workbench window, opened and closed at once, must log no error either.
				ui(() -> PlatformUI.getWorkbench().openWorkbenchWindow(null).close());
			} finally {
				org.eclipse.core.runtime.Platform.removeLogListener(log);
				becomes(() -> ui(() -> mainWindowActive()));
				ui(() -> window.close());
			}
			assertEquals("[]", errors.toString());
		}

		@Test
		public void nativeModalDialogDisablesTheWindowUntilItCloses() throws Exception {
			assertTrue(started().isOK());
			Shell shell = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
			// An ontop modal dialog message disables the main shell. The matching ontop=false
			// message in finally must enable it again.
			NotesListener.processMessage(20, "<notesdialog ontop=\"true\" modal=\"true\"/>".getBytes());
			try {
				assertFalse(ui(() -> shell.isEnabled()));
			} finally {
				NotesListener.processMessage(20, "<notesdialog ontop=\"false\" modal=\"true\"/>".getBytes());
			}
			assertTrue(ui(() -> shell.isEnabled()));
		}

		@Test
		public void busyStateOfTheNativeClientReachesTheServicesListeners() throws Exception {
			assertTrue(started().isOK());
			BundleContext context = NoteswcPlugin.getDefault().getBundle().getBundleContext();
			ITransactionStatusService service = (ITransactionStatusService) context.getService(context.getServiceReference(ITransactionStatusService.class.getName()));
			final List<Integer> seen = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
			// A CopyOnWriteArrayList, since the listener may run on another thread while becomes
			// reads the list.
			ITransactionStatusListener listener = event -> seen.add(event.status);
			service.addListener(listener);
			try {
				// Status 1, then 0, must each reach the listener.
				NotesListener.processMessage(21, "1".getBytes());
				assertTrue(becomes(() -> seen.contains(1)));
				NotesListener.processMessage(21, "0".getBytes());
				assertTrue(becomes(() -> seen.contains(0)));
			} finally {
				service.removeListener(listener);
			}
		}

		@Test
		public void replicatedDatabaseIsToldToTheLifecycleListeners() throws Exception {
			assertTrue(started().isOK());
			final List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<String>();
			// Each call is recorded as server!!db, so one string checks both arguments.
			IDbLifecycleListener listener = (base, server, db) -> seen.add(server + "!!" + db);
			DbLifecycleService.getService().addListener(listener);
			try {
				NotesListener.processMessage(90, "<db servername=\"srv1\" dbname=\"mail.nsf\"/>".getBytes());
				assertTrue(becomes(() -> seen.contains("srv1!!mail.nsf")));
			} finally {
				DbLifecycleService.getService().removeListener(listener);
			}
		}

		@Test
		public void searchTypedInTheSearchBarOpensTheSearchViewOfTheChosenScope() throws Exception {
			assertTrue(started().isOK());
			final List<Control> bar = new ArrayList<Control>();
			org.eclipse.ui.IPerspectiveDescriptor before = ui(() -> page().getPerspective());
			// The search bar is the parent of the Combo holding Mail, and its children are taken
			// in order: the Combo at index 1 and the Text at index 2.
			ui(() -> holds(page().getWorkbenchWindow().getShell(), c -> c instanceof Combo && ((Combo) c).indexOf("Mail") >= 0
					&& bar.addAll(java.util.Arrays.asList(c.getParent().getChildren()))));
			try {
				ui(() -> {
					((Combo) bar.get(1)).select(((Combo) bar.get(1)).indexOf("Mail"));
					((Text) bar.get(2)).setText("report");
					// A DefaultSelection on the text, as pressing Enter sends, starts the search.
					bar.get(2).notifyListeners(SWT.DefaultSelection, new Event());
					return null;
				});
				// The active part must become a NotesView whose context URL is the search view URL
				// ending in query=report.
				assertTrue(becomes(() -> ui(() -> page().getActivePart() instanceof NotesView
						&& "notes:///0000000000000e00?OpenView&hidenavigator=1&standalone=1&sblock=1&query=report".equals(((NotesView) page().getActivePart()).getContext().getUrl()))));
			} finally {
				ui(() -> {
					// Puts back the perspective that was shown before the search.
					page().setPerspective(before);
					return null;
				});
			}
		}

		@Test
		public void editorShownWithAContextIsFoundByThatContext() throws Exception {
			assertTrue(started().isOK());
			NotesViewContext context = new NotesViewContext("notes:///8525/design");
			EditorContextHelper helper = EditorContextHelper.getInstance();
			// The editor is shown with an id and a context. findView with the same context must
			// find that same editor, which is closed without saving in finally.
			IEditorPart editor = ui(() -> helper.showEditor(page(), "com.ibm.workplace.noteswc.editors.NotesEditorPart", "42", context, true));
			try {
				assertEquals(editor, ui(() -> helper.findView(page(), context)));
			} finally {
				ui(() -> page().closeEditor(editor, false));
			}
		}

		@Test
		public void minimizingTheWindowOverANotesTabThatCreatesNoControlLeavesItAsItIs() throws Exception {
			assertTrue(started().isOK());
			// a component of an application page whose preferences say that no window is created for it
			ComponentData data = new ComponentData();
			// NOTES_CREATE false in component data keyed by the editor id and nowindow.
			data.setPreference(NotesView.NOTES_CREATE, new String[] { "false" });
			TopologyHandlerServiceFactory.getService().addComponentData("com.ibm.workplace.noteswc.editors.NotesEditorPart:nowindow", data);
			// A minimal input whose name, nowindow, is the part of the component key after the
			// colon.
			IEditorInput input = new IEditorInput() {
				public boolean exists() { return true; }
				public org.eclipse.jface.resource.ImageDescriptor getImageDescriptor() { return null; }
				public String getName() { return "nowindow"; }
				public org.eclipse.ui.IPersistableElement getPersistable() { return null; }
				public String getToolTipText() { return "nowindow"; }
				public <T> T getAdapter(Class<T> adapter) { return null; }
				public String toString() { return "nowindow"; }
			};
			IEditorPart editor = ui(() -> page().openEditor(input, "com.ibm.workplace.noteswc.editors.NotesEditorPart", true));
			Shell shell = ui(() -> page().getWorkbenchWindow().getShell());
			try {
				// The editor is the active part and has no native control.
				assertTrue(ui(() -> page().getActivePart() == editor && ((NotesView) editor).getNotesControl() == null));
				ui(() -> {
					// Minimizes the shell and calls the shell control listener's controlResized
					// directly; it must return with no control to hide.
					shell.setMinimized(true);
					Event resized = new Event();
					resized.widget = shell;
					WCTShellControlListener.getInstance().controlResized(new ControlEvent(resized));
					return null;
				});
			} finally {
				ui(() -> {
					// Restores the shell and closes the editor without saving.
					shell.setMinimized(false);
					return page().closeEditor(editor, false);
				});
			}
		}

		@Test
		public void openingApplicationPlaceholderIsNamedByItsLabel() throws Exception {
			// Shown with secondary id test. Its part name must be the str.openingview.text
			// resource filled with the page's perspective label.
			IViewPart view = ui(() -> page().showView("com.ibm.workplace.noteswc.views.OpeningApplicationView", "test", IWorkbenchPage.VIEW_VISIBLE));
			try {
				assertEquals(NoteswcPlugin.getResourceString("str.openingview.text", ui(() -> page().getPerspective().getLabel())), ((IWorkbenchPart2) view).getPartName());
			} finally {
				ui(() -> {
					// Hides the view again in finally.
					page().hideView(view);
					return null;
				});
			}
		}
	}
}
