/*
 * Shows a meeting transcript as HTML in a browser control and adds new text piece by piece where
 * it can. The constructor builds the page skeleton once, with an empty divBody and a divTranscript
 * div. appendText then records each piece of text in the shared transcript buffer. It either
 * injects the text into divTranscript through JavaScript or falls back to a full redraw. Text that
 * contains an image also schedules a delayed scroll to the end of the page.
 */
package com.ibm.rtc.meetings.summaries.ui;

import com.ibm.rtc.meetings.ui.custom.StyledBrowserWidget;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;

/**
 * Displays the meeting history in a browser widget.
 */
public class MeetingHistoryWidget extends StyledBrowserWidget {
	private static final String NEWLINE = "\r\n";
	private boolean isSetting = false;
	private String cssText = null;
	public static String meetingMessageStyle = ".meetingMessageStyle{color:#3c9fa8;vertical-align:top;font-style:normal;float:left}";

	private String bodyStyle = "body { margin: 0 0 0 0; padding:0 0 0 0 }";

	private Composite parent = null;
	private String javaScriptString = null;

	public MeetingHistoryWidget(Composite parent, String styleText, String javaScriptString) {
		super();
		this.parent = parent;
		cssText = styleText + NEWLINE;
		this.javaScriptString = javaScriptString;
		createControl(parent, cssText, this.javaScriptString);
		StringBuffer sb = new StringBuffer();
		// The onload handler calls resize() inside try/catch so that a page whose script lacks
		// resize() still loads; under a right-to-left default orientation it also sets
		// document.dir to rtl.
		sb.append("<body onload=\"try { resize(); } catch (e) {}");
		if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
			sb.append("document.dir='rtl';\">");
		} else {
			sb.append("\">");
		}
		sb.append(NEWLINE);
		sb.append("<div id=\"divBody\"></div>");
		// appendText finds this div by its id and adds one child div per appended chunk.
		sb.append("<div id=\"divTranscript\">");
		super.setHtmlBodyLayout(sb.toString());
	}

	protected String getCssContents() {
		StringBuffer sb = new StringBuffer();
		// currently, there is no formatting that is added
		return sb.toString();
	}


	public void setLayoutData(GridData data) {
		getBrowser().setLayoutData(data);

	}

	/**
	 * Appends rather than replaces, because the text goes to the end of the transcript buffer; a
	 * caller wanting a fresh view calls resetTranscript first, as MeetingPickerDialog does.
	 */
	public void setText(final String text) {
		appendText(text, false);
	}
	
	@Override
	public void setJavaScript(String javaScript) {
		super.setJavaScript(javaScript);
		javaScriptString = javaScript;
	}


	/**
	 * Appends text to the transcript, either by adding a new div to the page or by redrawing.
	 */
	public void appendText(final String textToAppend, boolean requiresUpdating) {
		// Once the browser is gone nothing happens, and the text is not even buffered.
		if (getBrowser() == null || getBrowser().isDisposed()) return;

		boolean doAppend = false;
		boolean scrollDown = false;
		if (textToAppend != null && textToAppend.length() > 0) {
			// Text always goes into the transcript buffer first so that a later redraw can rebuild
			// the page from it; null or empty text skips the rest of the method.
			synchronized (getTranscript()) {
				getTranscript().append(textToAppend);
				doAppend = true;
			}
		}
		if (doAppend) {
			if (requiresUpdating) {
				redraw();
			} else {
				// append the text as a new div tag
				if (textToAppend.indexOf("<img ") > -1) {
					scrollDown = true;
				}
				boolean needSet = true;
				Document document = getBrowser().getDocument();
				// If the page exists but divTranscript is missing, a redraw rebuilds everything
				// from the buffer, which already holds this text, so injecting it as well would
				// show it twice. A null document falls through to the script path.
				if (document != null && document.getElementById("divTranscript") == null) {
					// the transcript div is not there yet, so redraw everything
					redraw();
					needSet = false;
				}
				if (needSet) {
					StringBuffer sb = new StringBuffer(1024 * 16);
					sb.append("var mydiv = document.getElementById('divTranscript');");
					sb.append("var adiv = document.createElement('div');");
					// The text is placed inside a single-quoted JavaScript string literal after
					// passing through escape().
					sb.append("adiv.innerHTML = '");
					sb.append(escape(textToAppend));
					sb.append("';");
					sb.append("mydiv.appendChild(adiv); resize();");
					// execute returns false when the script fails; the redraw then shows the text
					// from the buffer instead.
					if (!getBrowser().execute(sb.toString())) {
						redraw();
					}
					sb = null;
				}

				if (scrollDown) {
					// The resize and scroll run as a system UI job 100 ms later, giving the image
					// time to lay out; the job checks the browser again because it may have been
					// disposed in the meantime.
					UIJob scrollJob = new UIJob("scrollJob") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							if (getBrowser() != null && !getBrowser().isDisposed()) {
								getBrowser().execute("resize();");
								getBrowser().execute("gotoEnd();");
							}
							return Status.OK_STATUS;
						}
					};
					scrollJob.setSystem(true);
					scrollJob.schedule(100);
				}
			}
		}

	}

}
