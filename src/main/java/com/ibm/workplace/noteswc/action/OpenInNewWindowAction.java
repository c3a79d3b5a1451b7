/*
 * Moves a Notes view into a new workbench window or, for a preview picked from the context menu,
 * reopens the selected document in a new Notes view. runWithEvent resolves the part, captures its
 * selection and chooses the path. For a whole view, three steps run strictly in order, each
 * started by the previous one's done listener. First a UI job moves the native control and closes
 * the old window or view. Then a background job asks the dispatcher for the new window's reference
 * id, which the inner SAX reader parses into the shared view context. Last, a listener creates the
 * view from that context.
 */
package com.ibm.workplace.noteswc.action;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesDocumentSummary;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements the "Open in new window" action available in the context menu
 * and the view menu of a Notes view. Moves the Notes control into a new
 * window and closes the existing window if this is the only perspective it
 * has, otherwise closes just the view.
 * 
 */

public class OpenInNewWindowAction extends Action {

	private static Logger _logger = NotesWcLogger.get();
	private IWorkbenchPart _viewPart;
	/**
	 * Native handle captured before the jobs run; both the UI job and the reference request read
	 * it.
	 */
	private int _hwnd;
	/**
	 * Shared with the jobs and listeners, which fill it in before the new view is created from it.
	 */
	private NotesViewContext _context;
	private IViewReference _viewReference;
	/**
	 * Only the part constructor sets this, so actions built from a view reference always move the
	 * whole view.
	 */
	private boolean _isForContextMenu;
	/**
	 * Captured on each run and later copied into the context so the new view can restore it.
	 */
	private ISelection _selection;

	/**
	 * Matched by exact class name, so subclasses of StructuredSelection take no action.
	 */
	private static final String SRUCTUREDSELECTION_CLASS = StructuredSelection.class.getName();

	/**
	 * @param part
	 * @param contextMenu
	 */
	public OpenInNewWindowAction(IWorkbenchPart part, boolean contextMenu) {

		this._viewPart = part;
		this._isForContextMenu = contextMenu;
	}

	/**
	 * @param ref
	 */
	public OpenInNewWindowAction(IViewReference ref) {
		this._viewReference = ref;
	}

	public void runWithEvent(Event event) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, " Executing Open in new window action with event : " + event);

		// When built from a view reference, the part is looked up lazily without restoring it. If
		// no part is set or found through the reference, the action does nothing.
		if (this._viewPart == null && this._viewReference != null) {
			this._viewPart = _viewReference.getPart(false);
		}
		if (this._viewPart == null) {
			return;
		}
		if (_viewPart.getSite().getSelectionProvider() != null) {
			_selection = _viewPart.getSite().getSelectionProvider().getSelection();
		}

		if (!this._isForContextMenu) {
			this.openInNewWindowAction();
		} else {
			if (_selection != null) {
				if (SRUCTUREDSELECTION_CLASS.equals(_selection.getClass().getName())) {
					StructuredSelection strucSelection = (StructuredSelection) _selection;
					Object obj = strucSelection.getFirstElement();
					if (obj instanceof NotesDocumentSummary) {
						this.openInNewWindowAction((NotesDocumentSummary) obj);
					}
				}
			}
		}
	}

	/**
	 * @param noteSummary
	 */
	private void openInNewWindowAction(NotesDocumentSummary noteSummary) {
		// An open document that is not a preview moves the whole view instead; previews and plain
		// summaries are reopened by URL.
		if (noteSummary instanceof NotesOpenDocumentSummary) {
			if (!((NotesOpenDocumentSummary) noteSummary).isPreview()) {
				this.openInNewWindowAction();
				return;
			}
		}

		String url = noteSummary.getUrl();
		// A URL without '?' gets "?oinw" appended; one that already has a query gets "&oinw".
		String query = (url.indexOf('?') == -1) ? "?" : "&";

		final String notesUrl = url + query + "oinw"; // NOT-NLS
		NotesWcDefaultUIJob notesJob = new NotesWcDefaultUIJob("Launch notes preview in new window") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "launch notes preview  in new window, url = : " + notesUrl);
				}
				NotesViewHelper.createNotesView(notesUrl, 0, true);
				return Status.OK_STATUS;
			}
		};
		// Launch the job
		notesJob.schedule();
	}

	private void openInNewWindowAction() {
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "Opening this perspective in new window, view  = : " + _viewPart);

		// Parts that are not NotesView do nothing.
		if (_viewPart != null && _viewPart instanceof NotesView) {
			final NotesView notesView = (NotesView) _viewPart;
			_context = notesView.getContext();
			// Without a context, no job is scheduled, because the later steps write into it.
			if (_context == null) {
				return;
			}
			final AbstractNotesControl notesControl = notesView.getNotesControl();
			_hwnd = notesControl.getHandleNative();

			// First step; the reference request is scheduled only when this job finishes OK.
			NotesWcDefaultUIJob job = new NotesWcDefaultUIJob("Hiding Notes control") {
				public IStatus runInUIThread(IProgressMonitor monitor) {

					try {
						notesControl.moveControl();
						notesControl.setupNewWindow(_hwnd);

						// Close the view's window if it is not the primary
						// window and has only one perspective
						IWorkbenchWindow viewWindow = notesView.getSite().getWorkbenchWindow();
						IWorkbenchWindow primary = NoteswcPluginUtil.getPrimaryWindow();
						IWorkbenchPage activePage = viewWindow.getActivePage();

						// The window is closed only when it is not the primary window and its
						// single perspective is the active page's only one.
						if ((viewWindow != primary) && activePage != null
								&& activePage.getOpenPerspectives().length == 1) {
							viewWindow.close();
						} else {
							// Otherwise close just this view
							notesView.closeSelf();
						}
					} catch (Exception e) {
						// Failures are logged at FINE only, and the job still returns OK, so the
						// reference request runs anyway.
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, " Exception during Open in new window action", e);
						}
					}

					return Status.OK_STATUS;
				}

			};

			final NotesWcDefaultJob getWindowRef = new NotesWcDefaultJob("Get window reference from Notes") {
				protected IStatus run(IProgressMonitor monitor) {

					int errorCode = 0;
					StringBuffer requestBuf = new StringBuffer();
					// For handle 1234 this builds <request><getnewwndrefid
					// hwnd='1234'/></request>.
					requestBuf.append("<request><getnewwndrefid hwnd='");
					requestBuf.append(_hwnd);
					requestBuf.append("'/></request>");

					NotesDispatcherService nds = NotesDispatcherService.getInstance();
					String request = requestBuf.toString();

					// Two slots filled by sendMessage; only the first is read as the XML reply.
					byte[][] response = new byte[2][];

					errorCode = nds.sendMessage(request, response);
					// A non-zero code returns CANCEL, so the new view is never created. A parse
					// error or a missing refid still returns OK, and the view is created with
					// whatever reference the context already had.
					if (errorCode == 0) {
						byte[] data = response[0];
						if (data != null) {
							ByteArrayInputStream bAin = new ByteArrayInputStream(data);
							try {
								WindowReferenceReader reader = new WindowReferenceReader(bAin);
								reader.Parse();
								String windowRefId = reader.getWindowRefId();
								if (windowRefId != null) {
									_context.setWindowReference(windowRefId);
								}
							} catch (ParserException e) {
								if (_logger.isLoggable(Level.WARNING))
									_logger.log(Level.WARNING, " Invalid response in fetch window reference id :", e);
							}
						}
					} else {
						if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST,
									" Error while getting window reference id. Errorcode: " + errorCode);
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS;
				}
			};

			// Third step: creates the view only when the reference request finished OK.
			getWindowRef.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					IStatus status = event.getResult();
					// Create the notes view on other side
					if (status.isOK()) {
						// Marked before creation so the new view knows it came from this move.
						_context.setOpenInNewWindow(true);
						if (_selection != null) {
							_context.setSelection(_selection);
						}
						NotesListener.createNotesView(_context);
					}
				}
			});

			// Links the first step to the second.
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					IStatus status = event.getResult();
					if (status.isOK()) {
						getWindowRef.schedule();
					}
				}
			});

			// Starts the chain; nothing else here is scheduled directly.
			job.schedule();
		}
	}

	/**
	 * SAX handler that keeps the refid attribute of a newwndrefid element, matching element and
	 * attribute names without regard to case.
	 */
	private static class WindowReferenceReader extends SAXReader {
		// Response refid for user request
		private String windowRefId;

		public WindowReferenceReader(InputStream in) throws ParserException {
			super(in);
		}// WindowReferenceReader

		public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
				throws SAXException {

			String tag;
			// Falls back to the local name when the parser supplies no qualified name.
			if (qName.length() > 0) {
				tag = qName;
			} else {
				tag = localName;
			}

			// Read the reference id of the new window.
			if (tag.equalsIgnoreCase("newwndrefid")) {
				int length = attributes.getLength();
				// If the reply carries several refid attributes or elements, the last one read
				// wins.
				for (int i = 0; i < length; i++) {
					if (attributes.getQName(i).equalsIgnoreCase("refid")) {
						windowRefId = attributes.getValue(i);
					}
				}
			}
		}// end startElement

		/**
		 * There are no processed results for this class, just raw XML, so this method has no
		 * significance
		 *
		 * @return always returns null
		 * @see SAXReader#getResultObject
		 */
		public Object getResultObject() {
			return null;
		}

		public String getWindowRefId() {
			// Null when the reply had no matching element or attribute.
			return windowRefId;
		}
	}// WindowReferenceReader

}
