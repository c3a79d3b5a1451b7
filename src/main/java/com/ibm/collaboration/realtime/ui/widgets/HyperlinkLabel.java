/*
 * A Link that shows its text as a single link when a URL is set and as plain text otherwise;
 * selecting the link hands the stored URL to Program.launch.
 */
package com.ibm.collaboration.realtime.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * A label whose text is a link opening a URL in the system's browser.
 */
public class HyperlinkLabel extends Link {

	private String url;

	public HyperlinkLabel(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Selection, e -> {
			if (url != null) {
				Program.launch(url);
			}
		});
	}

	public void setTextAndUrl(String text, String url) {
		this.url = url;
		setText(url == null ? text : "<a>" + text + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * This empty override lets the class extend an SWT widget, which checkSubclass otherwise
	 * forbids.
	 */
	protected void checkSubclass() {
	}
}
