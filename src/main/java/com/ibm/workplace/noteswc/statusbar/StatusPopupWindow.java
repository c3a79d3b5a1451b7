/*
 * Shows a small always-on-top popup listing status messages, placed just above a given control.
 * addHistory collects items in a capped list. Each show call builds a new shell and table and
 * fills it from that list. The popup is disposed when it loses activation, when it is closed, or
 * when the parent shell is disposed. addDisposeListener and removeDisposeListener act only while a
 * shell exists, between show and hide. setBounds, computeSize and getVisible use the shell
 * directly, so they need show to have been called first.
 */
package com.ibm.workplace.noteswc.statusbar;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

class StatusPopupWindow {

	private Shell shell;
	private Table list;
	private Shell parent;
	private ArrayList history = new ArrayList(3);
	private final static int THRESHOLD = 25;
	/**
	 * Read once at class load: true when the eclipse.commands system property contains "-debug".
	 */
	private final static boolean DEBUG = System.getProperty("eclipse.commands")
			.indexOf("-debug") > -1;

	/**
	 * One history entry holding text, an optional image and an optional status. getTimeStamp
	 * returns an empty string, which updateEntries treats as having no timestamp.
	 */
	private static class HistoryItem {
		private Image image;
		private String text;
		private IStatus status;

		public HistoryItem(Image image, String text) {
			this.image = image;
			this.text = text;
		}

		public HistoryItem(Image image, String text, IStatus status) {
			this(image, text);
			this.status = status;
		}

		public Image getImage() {
			return image;
		}

		public String getText() {
			return text;
		}

		public IStatus getStatus() {
			return status;
		}

		public String getTimeStamp() {
			return ""; //NOTES_NON_NLS
		}

	}

	public StatusPopupWindow(Shell parent) {
		super();
		this.parent = parent;
		// Ties the popup's lifetime to the parent, so disposing the parent also disposes any open
		// popup.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				dispose();
			}
		});
	}

	public void addDisposeListener(DisposeListener listener) {
		if (shell != null) {
			shell.addDisposeListener(listener);
		}
	}

	public void removeDisposeListener(DisposeListener listener) {
		if (shell != null) {
			shell.removeDisposeListener(listener);
		}
	}

	public void show(Control control, int state) {
		shell = new Shell(parent, SWT.ON_TOP);
		Display display = shell.getDisplay();
		GridLayout layout = new GridLayout();
		// On GTK the layout gets two columns and a 4-pixel vertical margin; elsewhere it gets one
		// column and a 2-pixel margin.
		if (SWT.getPlatform().equalsIgnoreCase("gtk")) {
			layout.numColumns = 2;
			layout.marginHeight = 4;
		} else {
			layout.numColumns = 1;
			layout.marginHeight = 2;
		}
		layout.marginWidth = 2;
		shell.setLayout(layout);
		shell.setBackground(display
				.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		// Hiding on deactivation closes the popup as soon as the user clicks elsewhere.
		shell.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				hide();
			}
		});
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent(Event event) {
				hide();
			}
		});

		list = new Table(shell, SWT.SINGLE);
		list.setBackground(display
				.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		list.setForeground(display
				.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		list.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));

		// The rows must be filled before computeSize so the shell is sized to fit them.
		updateEntries();

		Rectangle displayBounds = getDisplayBounds(control);
		Point shellSize = computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Point controlSize = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Aligns the popup's right edge with the right end of the control's preferred width, and
		// places its bottom edge at the control's top. For example, a control at display (500,700)
		// with preferred width 40 and a 200x100 shell puts the shell at (340,600).
		shell.setBounds(displayBounds.x
				+ (controlSize.x - shellSize.x),
				displayBounds.y - shellSize.y,
				shellSize.x, shellSize.y);
		shell.setVisible(true);
		shell.setFocus();
	}

	public void hide() {
		dispose();
	}

	/**
	 * Fields are set to null so that repeated calls and the shell guards in the listener methods
	 * see no popup.
	 */
	private void dispose() {
		if (list != null && !list.isDisposed()) {
			list.dispose();
			list = null;
		}
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
			shell = null;
		}
	}

	public void setBounds(int x, int y, int width, int height) {
		shell.setBounds(x, y, width, height);
	}

	public Point computeSize(int wHint, int hHint) {
		return shell.computeSize(wHint, hHint);
	}

	public boolean getVisible() {
		return shell.getVisible();
	}

	public void addHistory(HistoryItem item) {
		if (item.getText() == null) {
			return;
		}

		// When the list holds 26 items (THRESHOLD + 1), the oldest is dropped before adding, so
		// the list stays at 26. Items with null text are never stored.
		if (history.size() - 1 == THRESHOLD) {
			history.remove(0);
		}

		history.add(item);
	}

	/**
	 * Rebuilds every row from the history. Each TableItem's data holds its HistoryItem.
	 */
	private void updateEntries() {
		list.removeAll();
		for (Iterator iter = history.iterator(); iter.hasNext();) {
			HistoryItem item = (HistoryItem) iter.next();
			TableItem ti = new TableItem(list, SWT.NONE);

			String extra = "";
			if (DEBUG) {
				String timeStamp = item.getTimeStamp();
				if (timeStamp != null && timeStamp.compareTo("") != 0) {
					extra = new StringBuilder().append(extra).append(timeStamp)
							.toString();
					extra = new StringBuilder().append(extra).append(" ")
							.toString(); //NOTES_NON_NLS
				}
			}

			Object data = item;
			ti.setData(data);
			String text = new StringBuilder().append(extra).append(
					item.getText()).toString();
			ti.setText(text);
			Image image = item.getImage();
			if (image != null) {
				ti.setImage(image);
			}
		}
	}

	/**
	 * Control bounds are relative to the parent, so they are converted to display coordinates. A
	 * control with no parent, such as a shell, already has display-relative bounds and is returned
	 * as is.
	 */
	public static Rectangle getDisplayBounds(Control control) {
		Composite parent = control.getParent();
		if (parent == null) {
			return control.getBounds();
		}

		return Geometry.toDisplay(parent, control.getBounds());
	}
}
