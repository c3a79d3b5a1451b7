/*
 * Wraps a single-line search field. Every edit trims the text, searches all caches and hands the
 * results to a drop-down, which is created on first use and again after disposal. Caches come from
 * the extension registry when the platform is running, plus any given to addCache. Choosing a
 * result calls selected. That asks handleSelection, which subclasses may override, and clears the
 * field when the result is reported handled.
 */
package com.ibm.collaboration.realtime.quickfind.ui;

import com.ibm.collaboration.realtime.quickfind.QuickFindCache;
import com.ibm.collaboration.realtime.quickfind.QuickFindFilter;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A field that searches the quick find caches as the user types (those contributed in
 * {@link #CACHES_POINT} as {@code <cache class="..."/>} and those added) and offers the results
 * the filter allows in a drop-down. Choosing a result hands it to {@link #handleSelection(QuickFindResult)}.
 */
public class QuickFindWidget extends Composite {

	public static final String CACHES_POINT = "com.ibm.collaboration.realtime.quickfind.caches"; //$NON-NLS-1$
	public static final boolean STATUS_HANDLED = true;
	public static final boolean STATUS_UNHANDLED = false;

	private static final Logger logger = Logger.getLogger(QuickFindWidget.class.getPackage().getName());

	/**
	 * Null lets every result through.
	 */
	protected QuickFindFilter filter;
	private final Text text;
	private final List<QuickFindCache> caches = new ArrayList<QuickFindCache>();
	private QuickFindDropDown dropDown;

	public QuickFindWidget(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		text = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.SEARCH);
		text.addListener(SWT.Modify, e -> search());
		if (Platform.isRunning()) {
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(CACHES_POINT)) {
				try {
					// A cache that fails to load is logged with its class name and skipped, so the
					// others still load.
					caches.add((QuickFindCache) e.createExecutableExtension("class")); //$NON-NLS-1$
				} catch (Exception ex) {
					logger.log(Level.WARNING, e.getAttribute("class"), ex); //$NON-NLS-1$
				}
			}
		}
	}

	public void addCache(QuickFindCache cache) {
		caches.add(cache);
	}

	public Text getTextControl() {
		return text;
	}

	/** The results of every cache for the text, as far as the filter allows them. */
	public List<QuickFindResult> search(String searchText) {
		List<QuickFindResult> results = new ArrayList<QuickFindResult>();
		for (QuickFindCache c : caches) {
			QuickFindResult[] found = c.search(searchText);
			// A cache may return null, which adds nothing; results keep the order of the caches,
			// then each cache's own order.
			for (int i = 0; found != null && i < found.length; i++) {
				if (filter == null || filter.isAllowable(found[i])) {
					results.add(found[i]);
				}
			}
		}
		return results;
	}

	private void search() {
		String s = text.getText().trim();
		// Blank or whitespace-only text skips the caches and gives an empty list, which hides the
		// drop-down.
		List<QuickFindResult> results = s.length() == 0 ? new ArrayList<QuickFindResult>() : search(s);
		if (dropDown == null || dropDown.isDisposed()) {
			dropDown = new QuickFindDropDown(this);
		}
		dropDown.show(results);
	}

	/** A result was chosen: by default its own action runs. */
	public boolean handleSelection(QuickFindResult result) {
		result.performDefaultAction();
		return STATUS_HANDLED;
	}

	/** Clears the field once a result was handled. */
	void selected(QuickFindResult result) {
		if (handleSelection(result) == STATUS_HANDLED) {
			// Setting the text fires the Modify listener, so the search runs again on empty text
			// and the drop-down hides.
			text.setText(""); //$NON-NLS-1$
		}
	}
}
