/*
 * Subclasses wrap a concrete browser: they supply the navigation, content, selection and command
 * methods and attach the listeners given here to the document and widget. The public setters store
 * the URL or content and then hand it to the subclass, so the getters return what was last set.
 * docFocus is written by the DOM listeners, the polling runnable or the display filter, whichever
 * a subclass installs, and hasDocFocus reads the latest write. Events for the native side go
 * through an AbstractNotesControl that may be null or disposed, so it is checked on every use.
 */
package com.ibm.workplace.noteswc.browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.events.EventListener;

import com.ibm.workplace.noteswc.swt.AbstractNotesControl;

/**
 * The browser in the lower pane of a message (the MIME part of the mail): it shows a URL or a
 * content model, keeps track of whether its document has the focus, passes its selection and key
 * events on to the native window, and runs the browser commands of the native menus.
 */
public abstract class EmailBrowser extends Composite {
	protected AbstractNotesControl control;
	/**
	 * Both flags are read when an event arrives, so changing them affects the next event.
	 */
	protected boolean isTabMoveEnabled;
	protected boolean isRightDoubleClickEnabled;
	private String url;
	private String mimeContent;
	private String tempFilePath;
	private boolean docFocus;
	/**
	 * At most one display filter is registered at a time; the field is non-null only while a
	 * filter is installed.
	 */
	private Listener focusFilter;

	/** The document got the focus. */
	protected EventListener lFocusIn = e -> docFocus = true;

	/** The document lost the focus. */
	protected EventListener lFocusOut = e -> docFocus = false;

	/** The selection changed: the native window's edit menu follows it. */
	protected EventListener lSelection = e -> docFocus = true;

	/** A right click: the native window shows its context menu. */
	protected EventListener lContextMenu = e -> {
		// Stops the browser from showing its own menu, so only the native menu appears.
		e.preventDefault();
		notifyControl(SWT.MenuDetect);
	};

	/** A double click: opens the document for editing when the right double click is on. */
	protected EventListener lDblClick = e -> {
		if (isRightDoubleClickEnabled)
			notifyControl(SWT.MouseDoubleClick);
	};

	/** Tab moves the focus back to the native window when tab moves are on. */
	protected KeyListener lKeys = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.TAB && isTabMoveEnabled && control != null && !control.isDisposed()) {
				// Cancels the browser's own Tab handling, so the focus leaves the page instead of
				// moving inside it.
				e.doit = false;
				control.setFocus();
			}
		}
	};

	/** Polls, where the document's focus events are not sent, whether the browser has the focus. */
	protected Runnable macAndLinuxRunnable = new Runnable() {
		public void run() {
			if (isDisposed())
				return;
			Control focus = getDisplay().getFocusControl();
			// True when the focus control is this composite or any control inside it.
			docFocus = focus != null && isAncestorOf(focus);
			// Reschedules itself every 200 ms until the browser is disposed, so each extra start
			// adds a second polling chain.
			getDisplay().timerExec(200, this);
		}
	};

	public EmailBrowser(Composite parent, AbstractNotesControl control, boolean isTabMoveEnabled, boolean isRightDoubleClickEnabled) {
		super(parent, SWT.NONE);
		this.control = control;
		this.isTabMoveEnabled = isTabMoveEnabled;
		this.isRightDoubleClickEnabled = isRightDoubleClickEnabled;
	}

	/**
	 * Walks up the parent links; a control that never reaches this composite gives false.
	 */
	private boolean isAncestorOf(Control c) {
		for (; c != null; c = c.getParent())
			if (c == this)
				return true;
		return false;
	}

	/**
	 * Sends a new, empty Event of the given type to the listeners of the native control.
	 */
	private void notifyControl(int type) {
		if (control != null && !control.isDisposed())
			control.notifyListeners(type, new org.eclipse.swt.widgets.Event());
	}

	/** Follows the focus of the display (where the document sends no focus events). */
	protected void installFocusEventListener() {
		// Removes any filter from an earlier call first, so repeated installs leave a single
		// filter.
		removeFocusEventListener();
		focusFilter = e -> docFocus = e.widget instanceof Control && isAncestorOf((Control) e.widget);
		getDisplay().addFilter(SWT.FocusIn, focusFilter);
	}

	protected void removeFocusEventListener() {
		// Removing a filter from a disposed display would throw, so that step is skipped then; the
		// field is cleared either way.
		if (focusFilter != null && !Display.getDefault().isDisposed())
			Display.getDefault().removeFilter(SWT.FocusIn, focusFilter);
		focusFilter = null;
	}

	/** Whether a link's address is shown in the status line. */
	protected void hasStatusText(boolean shown) {
		// Only hiding clears the text; true leaves the current text as it is.
		if (!shown)
			setStatusText(null);
	}

	/** Shows the address of the link under the mouse in the status line, or clears it. */
	protected void setStatusText(String text) {
		if (control != null && !control.isDisposed())
			control.setToolTipText(text);
	}

	/** @return whether the link points into the shown document itself (only its anchor differs) */
	protected boolean isSameFile(String docUrl, String url) {
		if (docUrl == null || url == null)
			return false;
		// The anchor is cut off and case is ignored, so "file:/t/a.html#x" and "FILE:/t/a.html"
		// match.
		return stripAnchor(docUrl).equalsIgnoreCase(stripAnchor(url));
	}

	private static String stripAnchor(String u) {
		int hash = u.indexOf('#');
		return hash < 0 ? u : u.substring(0, hash);
	}

	/**
	 * @return a link the browser resolved against the folder of the shown (temporary) file, given
	 *         back as the relative link the message holds; null for any other link
	 */
	protected String getRelativeLink(String docUrl, String url) {
		if (docUrl == null || url == null || !docUrl.startsWith("file:"))
			return null;
		// The folder keeps its trailing slash. Example: docUrl "file:/tmp/m/body.html" and url
		// "file:/tmp/m/img/a.gif" give "img/a.gif", while a url equal to the folder gives null.
		String folder = docUrl.substring(0, docUrl.lastIndexOf('/') + 1);
		return url.startsWith(folder) && url.length() > folder.length() ? url.substring(folder.length()) : null;
	}

	public boolean hasDocFocus() {
		return docFocus;
	}

	public void setUrl(String url) {
		// The URL is stored before the browser is told, so getUrl returns the set URL even if the
		// browser later shows another page.
		this.url = url;
		setBrowserUrl(url);
	}

	public String getUrl() {
		return url;
	}

	public void setMimeContent(String mime) {
		this.mimeContent = mime;
		setBrowserMimeContent(mime);
	}

	public String getMimeContent() {
		return mimeContent;
	}

	public void setTempFilePath(String path) {
		this.tempFilePath = path;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	/** Runs a browser command of the native menus; false for a command it does not know. */
	public boolean executeCommand(String act) {
		if (act == null)
			return false;
		// Case is ignored, so "SelectAll" runs executeSelectAll; the three-argument executeCommand
		// is a separate method that this switch never calls.
		switch (act.toLowerCase()) {
		case "copy": copy(); return true;
		case "selectall": executeSelectAll(); return true;
		case "deselect": executeDeselect(); return true;
		case "find": executeFind(); return true;
		case "print": executePrint(); return true;
		case "printpreview": executePrintPreview(); return true;
		case "refresh": executeRefresh(); return true;
		default: return false;
		}
	}

	public abstract String getSelectedText();

	public abstract Composite getComposite();

	protected abstract void setBrowserUrl(String url);

	protected abstract void setBrowserMimeContent(String mime);

	protected abstract void executeDeselect();

	protected abstract void executeFind();

	protected abstract void executePrint();

	protected abstract void executePrintPreview();

	protected abstract void executeRefresh();

	protected abstract void executeSelectAll();

	protected abstract boolean executeCommand(String command, boolean ui, String value);

	protected abstract void copy();

	protected abstract boolean doesSelectionExists();
}
