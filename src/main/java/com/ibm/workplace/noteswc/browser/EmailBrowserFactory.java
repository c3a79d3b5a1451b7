/*
 * Its one method takes the content URL, the parent composite and the native control, and returns
 * an EmailBrowser built on that parent and control.
 */
package com.ibm.workplace.noteswc.browser;

import org.eclipse.swt.widgets.Composite;

import com.ibm.workplace.noteswc.swt.AbstractNotesControl;

/**
 * Contributed through the emailBrowser extension point: makes the browser that shows a kind of
 * embedded content in the preview of a message.
 */
public interface EmailBrowserFactory {
	EmailBrowser getBrowser(NotesEmailBrowserURL url, Composite parent, AbstractNotesControl control);
}
