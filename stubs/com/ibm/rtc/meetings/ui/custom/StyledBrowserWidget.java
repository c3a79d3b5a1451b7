// Stand-in for the meeting room framework: a browser showing a styled transcript page (style, script, body layout,
// then the transcript). The page's document is not reachable from here: getDocument answers null.
package com.ibm.rtc.meetings.ui.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;

public class StyledBrowserWidget {
	private StyledBrowser browser;
	private final StringBuffer transcript = new StringBuffer();
	private String css = "", javaScript = "", htmlBodyLayout = "";

	public static class StyledBrowser extends Browser {
		public StyledBrowser(Composite parent, int style) {
			super(parent, style);
		}

		protected void checkSubclass() {
		}

		public Document getDocument() {
			return null;
		}
	}

	protected void createControl(Composite parent, String css, String javaScript) {
		this.css = css;
		this.javaScript = javaScript;
		browser = new StyledBrowser(parent, SWT.NONE);
	}

	public StyledBrowser getBrowser() {
		return browser;
	}

	protected void setHtmlBodyLayout(String htmlBodyLayout) {
		this.htmlBodyLayout = htmlBodyLayout;
		redraw();
	}

	public void setJavaScript(String javaScript) {
		this.javaScript = javaScript;
	}

	protected StringBuffer getTranscript() {
		return transcript;
	}

	public void resetTranscript() {
		synchronized (transcript) {
			transcript.setLength(0);
		}
	}

	/** Shows the whole page again. */
	public void redraw() {
		synchronized (transcript) {
			browser.setText("<html><head><style>" + css + "</style><script>" + javaScript + "</script></head>"
					+ htmlBodyLayout + transcript + "</div></body></html>");
		}
	}

	/** The text as a JavaScript string literal's content. */
	protected String escape(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}
}
