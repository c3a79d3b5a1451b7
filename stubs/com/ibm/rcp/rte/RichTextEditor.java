// Stand-in for the platform's rich text editor (com.ibm.rcp.rte), a renderer: shows the page as plain text.
package com.ibm.rcp.rte;

import org.eclipse.swt.events.KeyListener;
import org.w3c.dom.events.EventListener;

/**
 * An editor of rich text pages; listeners of document events are added by DOM event type
 * (focus, blur, dblclick, contextmenu, selectionchange, mouseover, mouseout).
 */
public interface RichTextEditor {
	void setUrl(String url);

	HtmlDocument getHtmlDocument();

	void addDocumentEventListener(String type, EventListener l);

	void removeDocumentEventListener(String type, EventListener l);

	void addNavigationListener(NavigationEventListener l);

	void removeNavigationListener(NavigationEventListener l);

	void addKeyListener(KeyListener l);

	void removeKeyListener(KeyListener l);

	boolean doesSelectionExists();

	String getSelectedText();

	void copy();

	void selectAll();

	void unselect();

	void find();

	void print();

	void printPreview();

	void refresh();

	boolean executeCommand(String command, boolean ui, String value);
}
