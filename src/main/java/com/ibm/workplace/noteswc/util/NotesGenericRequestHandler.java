/*
 * Listens for IPC events and acts on the type 150 ones, whose byte payload is parsed as XML by
 * NotesGenericRequestReader. Depending on the request type, it stores the native focus handle and
 * unblocks the transaction client, tags the workbench window whose shell handle matches with a
 * reference id, launches the getting-started item, or opens the updates page. One instance is
 * shared through getInstance. It keeps the most recently parsed request and the last focus handle
 * in fields, and failures are only logged at FINEST, so a bad request is dropped.
 */
package com.ibm.workplace.noteswc.util;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.LauncherItemProvider;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.transaction.NotesTransactionService;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class NotesGenericRequestHandler implements IpcListener {

	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	private static NotesGenericRequestHandler _genericRequestHandler = null;

	/**
	 * Replaced by each type 150 event that carries a byte payload.
	 */
	private NotesGenericRequestReader _request = null;

	/**
	 * 0 until a busy-state request brings a nonzero handle; handleEvent never overwrites it with
	 * 0.
	 */
	private int _nativeFocusHwnd = 0;

	public static NotesGenericRequestHandler getInstance() {
		if (_genericRequestHandler == null) {
			_genericRequestHandler = new NotesGenericRequestHandler();
		}
		return _genericRequestHandler;
	}

	// Handles generic IPC requests (event type 150)
	public void handleEvent(IpcEvent event) {

		if (event.type != 150) {
			return;
		}
		try {

			// A payload that is not a byte array is ignored without any log.
			if (event.data instanceof byte[]) {

				final byte[] xmlStr = (byte[]) event.data;
				if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
					NotesWcLogger.get().finest(
							"Generic Notes request received : " //$NON-NLS-1$
									+ new String(xmlStr));
				}

				// Parsing runs synchronously on the calling thread and fills the reader's fields
				// before the switch reads them.
				_request = new NotesGenericRequestReader(
						new ByteArrayInputStream(xmlStr));
				_request.Parse();

				switch (_request.getRequestType()) {
				// Remember the native focus window before unblocking the client
				case NotesGenericRequestReader.BLOCKING_BUSY_STATE:
					// Zero means the reader got no windowhandle attribute, so the handle from an
					// earlier request is kept.
					if (_request.getNativeFocusHwnd() != 0) {
						setNativeFocusHwnd(_request.getNativeFocusHwnd());
					}
					NotesTransactionService.getInstance().unBlockClient(
							_request.getBusyState());
					break;
				case NotesGenericRequestReader.OPEN_IN_NEW_WINDOW:

					// Copied into final locals so the deferred runnable does not read _request,
					// which a later event may already have replaced.
					final int shell = _request.getShellHandle();
					final String refID = _request.getWndRefID();

					PlatformUI.getWorkbench().getDisplay().asyncExec(
							new Runnable() {
								public void run() {
									IWorkbenchWindow[] ws = PlatformUI
											.getWorkbench()
											.getWorkbenchWindows();
									// Only the first window whose native control handle equals the
									// requested handle gets the "winref" data and is registered
									// under refID; with no match, nothing changes.
									for (int i = 0; i < ws.length; i++) {
										if (NotesBootstrap.getNotesBootstrap()
												.getControlHandle(
														ws[i].getShell()) == shell) {
											ws[i].getShell().setData("winref", //$NON-NLS-1$
													refID);
											GroupingInfoUtil.getInstance()
													.setReferenceWindow(refID,
															ws[i]);
											break;
										}
									}
								}
							});
					break;
				case NotesGenericRequestReader.OPEN_DISCOVER_PAGE:
					NotesWcDefaultUIJob notesWcDefaultUIJob = new NotesWcDefaultUIJob(
							"OpenDiscoverPage") { //$NON-NLS-1$

						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {

							// The getting-started item is launched in the primary window only when
							// it is a LauncherContributionItem; otherwise the job does nothing and
							// still returns OK.
							IContributionItem item = LauncherItemProvider
									.getGettingStartItem();
							if (item instanceof LauncherContributionItem) {
								((LauncherContributionItem) item)
										.launch(NoteswcPluginUtil
												.getPrimaryWindow());
							}
							return Status.OK_STATUS;
						}
					};
					notesWcDefaultUIJob.setPriority(20);
					notesWcDefaultUIJob.schedule();
					break;
				// Open the updates page
				case NotesGenericRequestReader.OPEN_UPDATES_PAGE:
					LauncherItemProvider.openUpdates();
					break;
				}
			}
		} catch (ParserException e) {
			// Parse errors and any other failure are logged only at FINEST, and the caller sees no
			// exception; an unknown request type matches no case and is skipped without any log.
			if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
				NotesWcLogger
						.get()
						.finest(
								"Exception during parsing of Request XML: "
										+ e.getMessage());
			}
		} catch (Exception e) {
			if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
				NotesWcLogger
						.get()
						.finest(
								"Exception during parsing of Request XML: "
										+ e.getMessage());
			}
		}
	}

	/**
	 * Public, so other code can set or clear the handle directly, unlike the nonzero-only update
	 * made in handleEvent.
	 */
	public void setNativeFocusHwnd(int nativeFocusHwnd) {
		this._nativeFocusHwnd = nativeFocusHwnd;
	}

	public int getNativeFocusHwnd() {
		return _nativeFocusHwnd;
	}
}
