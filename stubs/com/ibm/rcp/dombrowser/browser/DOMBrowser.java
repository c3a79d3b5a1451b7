// Stands in for the platform's embedded DOM browser: SWT's browser on the system's engine (WebKitGTK here).
package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.widgets.Composite;

public class DOMBrowser extends org.eclipse.swt.browser.Browser {

	public DOMBrowser(Composite parent, int style) {
		super(parent, style);
	}

	/** SWT refuses subclasses of its browser unless they say they may be. */
	protected void checkSubclass() {
	}
}
