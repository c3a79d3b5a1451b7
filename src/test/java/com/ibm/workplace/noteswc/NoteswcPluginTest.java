package com.ibm.workplace.noteswc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart2;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.menus.NotesMenus;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.search.NotesSearchAction;
import com.ibm.workplace.noteswc.shortcutsethandler.MailShortcutHandler;

/**
 * The start against the native client's stand-in (built into target/notes), its IPC and menus;
 * {@link InClient}: the plug-in inside the running client.
 */
public class NoteswcPluginTest {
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
		assertTrue(NoteswcPlugin.isCorrectNotesVersion());
		assertEquals(197, NoteswcPlugin.getPreferredVersion());
		assertTrue(NotesBootstrap.getNotesBootstrap().isNotesClientInstalled());
	}

	@Test
	public void dispatcherSendsRequestsAndDeliversEventsByType() {
		byte[][] response = new byte[2][];
		int rc = NotesDispatcherService.getInstance().sendMessage("<request><create url=\"notes:///x\"/></request>", response);
		assertEquals(0, rc);
		assertTrue(new String(response[0]).matches("<response hwnd=\"[1-9][0-9]*\"/>"));

		assertEquals(0x66, NotesDispatcherService.getInstance().sendMessage(null, response));

		final List<Object> seen = new ArrayList<Object>();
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
		event.data = "8.5.2|Release".getBytes();
		new NotesVersionHandler().handleEvent(event);
		assertEquals("(8.5.2)", System.getProperty("notes_version"));
		assertEquals("ERR_LICENSE_ID", System.getProperty("license_id"));
	}

	@Test
	public void topMenusComeFromTheNativeWindow() {
		Shell shell = new Shell(Display.getDefault());
		try {
			NotesMenus menus = new NotesMenus(shell);
			MenuManager bar = new MenuManager();
			bar.add(new GroupMarker("additions"));
			menus.setMenuBarManager(bar);
			assertEquals(0, menus.getTopMenus());
			menus.populateTopMenus();
			assertEquals("File", ((MenuManager) bar.find("1")).getMenuText());
			assertNotNull(bar.find("4"));
		} finally {
			shell.dispose();
		}
	}

	/** The plug-in started by the running client (RTCApplicationTest runs these there). */
	public static class InClient {
		interface UiCall<T> {
			T call() throws Exception;
		}

		static <T> T ui(final UiCall<T> call) {
			final List<T> result = new ArrayList<T>();
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
				try {
					result.add(call.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			return result.get(0);
		}

		static IStatus started() throws InterruptedException {
			for (int i = 0; i < 80 && NoteswcPlugin.get_initJobStatus() == null; i++) {
				Thread.sleep(250);
			}
			return NoteswcPlugin.get_initJobStatus();
		}

		static IWorkbenchPage page() {
			return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		}

		@Test
		public void startsInTheMainWindowAndOffersItsServices() throws Exception {
			assertTrue(String.valueOf(started()), started().isOK());
			assertEquals("NOTES", ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getData("clientType")));
			assertNotNull(NoteswcPlugin.getDefault().getBundle().getBundleContext().getServiceReference(IDispatcherService.class.getName()));
		}

		static int tabs() {
			int tabs = 0;
			for (IViewReference v : ui(() -> page().getViewReferences())) {
				tabs += v.getId().equals("com.ibm.workplace.noteswc.views.NotesView") ? 1 : 0;
			}
			return tabs;
		}

		/** The number of native windows' tabs that opening adds, polled for up to 10 s. */
		static int tabsOpenedBy(Runnable open) throws InterruptedException {
			int before = tabs();
			open.run();
			for (int i = 0; i < 40 && tabs() == before; i++) {
				Thread.sleep(250);
			}
			return tabs() - before;
		}

		@Test
		public void notesLinkOpensTheNativeWindowAsATab() throws Exception {
			assertTrue(started().isOK());
			assertEquals(1, tabsOpenedBy(() -> ui(() -> new URL("notes:///8525/mailfs?openframeset").openConnection())));
		}

		@Test
		public void nativeCallbackRetitlesATab() throws Exception {
			assertTrue(started().isOK());
			java.util.Set<Object> before = NotesView.getHandleTableCopy().keySet();
			assertEquals(1, tabsOpenedBy(() -> ui(() -> new URL("notes:///8525/inbox").openConnection())));
			java.util.Set<Object> handles = new java.util.HashSet<Object>(NotesView.getHandleTableCopy().keySet());
			handles.removeAll(before);
			final int handle = (Integer) handles.iterator().next();
			assertEquals(0, NotesListener.changeTitle(handle, "Inbox"));
			for (int i = 0; i < 40 && !"Inbox".equals(ui(() -> NotesView.getNotesView(handle).getTitle())); i++) {
				Thread.sleep(250);
			}
			assertEquals("Inbox", ui(() -> NotesView.getNotesView(handle).getTitle()));
		}

		@Test
		public void mailShortcutOpensTheMailApplicationAsATab() throws Exception {
			assertTrue(started().isOK());
			assertEquals(1, tabsOpenedBy(() -> new MailShortcutHandler().open(0, "")));
		}

		@Test
		public void searchOfTheSearchCenterOpensTheSearchViewAsATab() throws Exception {
			assertTrue(started().isOK());
			final NotesSearchAction search = new NotesSearchAction();
			search.setData("notes:///8525/mail.nsf/inbox");
			assertEquals(1, tabsOpenedBy(() -> search.search(new SearchQuery("report"))));
		}

		@Test
		public void openingApplicationPlaceholderIsNamedByItsLabel() throws Exception {
			IViewPart view = ui(() -> page().showView("com.ibm.workplace.noteswc.views.OpeningApplicationView", "test", IWorkbenchPage.VIEW_VISIBLE));
			try {
				assertEquals(NoteswcPlugin.getResourceString("str.openingview.text", ui(() -> page().getPerspective().getLabel())), ((IWorkbenchPart2) view).getPartName());
			} finally {
				ui(() -> {
					page().hideView(view);
					return null;
				});
			}
		}
	}
}
