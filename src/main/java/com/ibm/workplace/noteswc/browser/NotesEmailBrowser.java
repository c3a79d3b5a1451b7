package com.ibm.workplace.noteswc.browser;

import com.ibm.rcp.rte.NavigationEvent;
import com.ibm.rcp.rte.NavigationEventListener;
import com.ibm.rcp.rte.RichTextEditor;
import com.ibm.rcp.rte.RichTextEditorFactory;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLDivElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;

/**
 * Class to support Email Browser (multi-section form document) within Notes.
 */
public class NotesEmailBrowser extends EmailBrowser {

	private RichTextEditor editor = null;
	private NotesEmailRegistry registry;

    /**
     * Constructor
     * 
     * @param parent
     * @param control
     * @param isTabMoveEnabled
     * @param isRightDoubleClickEnabled
     */
	public NotesEmailBrowser(final Composite parent, final AbstractNotesControl control,
			final boolean isTabMoveEnabled, final boolean isRightDoubleClickEnabled) {
		super(parent, control, isTabMoveEnabled, isRightDoubleClickEnabled);

		setLayout(new FillLayout());

		// create editor
		editor = RichTextEditorFactory.createRichTextEditorInstance(this, 0x02000000, 0, 1);

		// The editor fills this composite through the FillLayout set above, so any layout data on
		// the editor control is cleared.
		if (editor instanceof Control) {
		    ((Control) editor).setLayoutData(null);
		}

		// add listeners
		addListeners();
		// On dispose, listeners are detached from the editor before the registry is closed.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				removeListeners();
				registry.close();
			}
		});
		
		// The registry is created after the dispose listener is added, so it must be assigned
		// before any dispose can happen; disposing earlier would call close on a null registry.
		this.registry = new NotesEmailRegistry(this);
		this.registry.open();
	}

	// mouse over browser
	// -displays status line cursor is over link
	private EventListener lMouseOver = new EventListener() {
		public void handleEvent(final Event event) {
			if (event instanceof MouseEvent) {
				// get target Dom Node or null
				EventTarget et = ((MouseEvent) event).getTarget();
				String sUrl = null;
				if ((et != null) && (et instanceof Node)) {
					Node node = (Node) et;
					// iterate up the node path looking for a URL
					while (node instanceof HTMLElement) {
						if (node instanceof HTMLAnchorElement) {
							// found link
							sUrl = ((HTMLAnchorElement) node).getHref();
							break;
						} else if (node instanceof HTMLDivElement || node instanceof HTMLTableCellElement
								|| node instanceof HTMLTableElement || node instanceof HTMLBodyElement) {
							// do not search past these elements
							break;
						}
						node = node.getParentNode();
					}
				}
				// Local file links are never shown in the status line; the check is
				// case-insensitive, so "FILE:/" is skipped too.
				if (sUrl != null && !sUrl.toLowerCase().startsWith("file:/")) {
					setStatusText(sUrl);
				}
			}
		}
	};

	// mouse out of browser
	// -clears cursor status line text
	private EventListener lMouseOut = new EventListener() {
		public void handleEvent(final Event event) {
			setStatusText(null);
		}
	};

	// embedded browser is being called to navigate to a URL
	// - only handle mailto and same doc, else spawn another window
	private NavigationEventListener lNavigation = new NavigationEventListener() {
		// Rule: mailto links go to the editor, links inside the current document navigate in
		// place, and any other URL goes to the dispatcher while the editor is held back.
		public void navigate(final NavigationEvent event) {
			if (event.url == null) {
				return;
			}
			if (event.url.toLowerCase().startsWith("mailto:")) {
				// enable the editor to handle them
				event.doit = true;
				return;
			}
			String sHersheyDoc = editor.getHtmlDocument().getURL();
			if (isSameFile(sHersheyDoc, event.url)) {
				editor.setUrl(event.url);
			} else {
				String sUrl = event.url;
				// A UNC path such as \\server\share\a.htm becomes file:\\server\share\a.htm before
				// it is posted.
				if (sUrl != null && sUrl.startsWith("\\\\")) {
					sUrl = "file:" + sUrl;
				}
				
				// prefer the relative link, if there is one
				String linkUrl = getRelativeLink(sHersheyDoc, event.url);
				if (linkUrl != null)
					sUrl = linkUrl;
				
				// let dispatcher find or spawn a new window
				final ExecuteCommandRequest req = new ExecuteCommandRequest(0);
				req.addParameter("address", sUrl);
				// The dispatcher receives the request as XML with the target under the "address"
				// parameter.
				NotesDispatcherService.getInstance().postMessage(req.toXmlString());

			}
			// prevent editor from navigating
			event.doit = false;
		}
	};
	
	
	// add all the necessary listeners
	private void addListeners() {
		if (editor == null) {
			return;
		}
		editor.addDocumentEventListener("contextmenu", lContextMenu);
		// Focus is tracked per platform: win32 uses focusin, focusout and selectionchange, macosx
		// uses focus and blur, and other systems simulate focus events.
		if (Platform.getOS().equalsIgnoreCase("win32")) {
			editor.addDocumentEventListener("focusin", lFocusIn);
			editor.addDocumentEventListener("focusout", lFocusOut);
			editor.addDocumentEventListener("selectionchange", lSelection);
		} else {
			if(Platform.getOS().equalsIgnoreCase("macosx")) {
				editor.addDocumentEventListener("focus", lFocusIn);
				editor.addDocumentEventListener("blur", lFocusOut);
			} else {
			    // simulate focus events
			    installFocusEventListener();
			}
			// Mac and Linux also schedule a delayed task 200 ms after the listeners are attached.
			getDisplay().timerExec(200, macAndLinuxRunnable);
		}
		editor.addDocumentEventListener("dblclick", lDblClick);
		editor.addDocumentEventListener("mouseover", lMouseOver);
		editor.addDocumentEventListener("mouseout", lMouseOut);
		editor.addNavigationListener(lNavigation);
		editor.addKeyListener(lKeys);
		hasStatusText(false);
	}

    // remove all the necessary listeners
	private void removeListeners() {
		if (editor == null) {
			return;
		}
		editor.removeDocumentEventListener("contextmenu", lContextMenu);
		if (Platform.getOS().equalsIgnoreCase("win32")) {
			editor.removeDocumentEventListener("focusin", lFocusIn);
			editor.removeDocumentEventListener("focusout", lFocusOut);
			editor.removeDocumentEventListener("selectionchange", lSelection);
		} else if(Platform.getOS().equalsIgnoreCase("macosx")) {
			editor.removeDocumentEventListener("focus", lFocusIn);
			editor.removeDocumentEventListener("blur", lFocusOut);
		} else {
			removeFocusEventListener();
		}
		editor.removeDocumentEventListener("dblclick", lDblClick);
		editor.removeDocumentEventListener("mouseover", lMouseOver);
		editor.removeDocumentEventListener("mouseout", lMouseOut);
		editor.removeNavigationListener(lNavigation);
		editor.removeKeyListener(lKeys);
		hasStatusText(false);
	}
	
    /**
     * Get the text of the current selection
     * - if none, an empty string
     * 
     * @return the selected text
     */
	public String getSelectedText() {
		// get selection (if any)
		if ((editor != null) && (!isDisposed()) && editor.doesSelectionExists()) {
			return editor.getSelectedText();
		}
		return "";
	}
	
	public RichTextEditor getEditor() {
		return this.editor;
	}
	/**
	 * DeSelect
	 */
	protected void executeDeselect() {
		editor.unselect();
	}

	/**
	 * Find
	 */
	protected void executeFind() {
		editor.find();
	}

	/**
	 * Print
	 */
	protected void executePrint() {
		editor.print();
	}

	/**
	 * Print Preview
	 */
	protected void executePrintPreview() {
		editor.printPreview();
	}

	/**
	 * Refresh
	 */
	protected void executeRefresh() {
		editor.refresh();
	}

	/**
	 * Select All
	 */
	protected void executeSelectAll() {
		editor.selectAll();
	}

	/**
	 * Execute command
	 */
	protected boolean executeCommand(final String sCommand, final boolean bUi, final String sValue) {
		return editor.executeCommand(sCommand, bUi, sValue);
	}

	/**
	 * Copy
	 */
	protected void copy() {
		editor.copy();
	}

	/**
	 * Does selection exist
	 */
	protected boolean doesSelectionExists() {
		return editor.doesSelectionExists();
	}

	@Override
	protected void setBrowserUrl(final String url) {
		editor.setUrl(url);		
	}
	
	@Override
	protected void setBrowserMimeContent(String mime) {
		// Do nothing
	}

	@Override
	public Composite getComposite() {
		if (editor instanceof Composite) {
			return (Composite)this.editor;
		}
	    return null;
	}
	
}
