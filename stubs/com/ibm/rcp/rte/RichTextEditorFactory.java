// Stand-in for the platform's rich text editor (com.ibm.rcp.rte), a renderer: shows the page as plain text.
package com.ibm.rcp.rte;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Creates rich text editors. This one shows the page's text read-only and sends the document
 * events its text widget has (focus, blur, dblclick, contextmenu, selectionchange, mouseover,
 * mouseout).
 */
public class RichTextEditorFactory {
	public static RichTextEditor createRichTextEditorInstance(Composite parent, int style, int mode, int flags) {
		return new TextEditor(parent);
	}

	private static class TextEditor extends Composite implements RichTextEditor, HtmlDocument {
		private final StyledText text;
		private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<String, List<EventListener>>();
		/**
		 * Navigation listeners are only stored in this stub and are never called, because its
		 * plain text has no links to follow; an editor that renders links tells them when the user
		 * follows one.
		 */
		private final List<NavigationEventListener> navigation = new CopyOnWriteArrayList<NavigationEventListener>();
		private String url;

		TextEditor(Composite parent) {
			super(parent, SWT.NONE);
			setLayout(new FillLayout());
			text = new StyledText(this, SWT.READ_ONLY | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
			text.addListener(SWT.FocusIn, e -> fire("focus"));
			text.addListener(SWT.FocusOut, e -> fire("blur"));
			text.addListener(SWT.MouseDoubleClick, e -> fire("dblclick"));
			text.addListener(SWT.MenuDetect, e -> fire("contextmenu"));
			text.addListener(SWT.Selection, e -> fire("selectionchange"));
			text.addListener(SWT.MouseEnter, e -> fire("mouseover"));
			text.addListener(SWT.MouseExit, e -> fire("mouseout"));
		}

		private void fire(String type) {
			Event e = new DomEvent(type);
			for (EventListener l : listeners.getOrDefault(type, List.of()))
				l.handleEvent(e);
			// A focusin or focusout listener gets the same event object as focus or blur, so its
			// getType gives "focus" or "blur". In the DOM, these events carry their own type names
			// instead.
			if (type.equals("focus"))
				for (EventListener l : listeners.getOrDefault("focusin", List.of()))
					l.handleEvent(e);
			if (type.equals("blur"))
				for (EventListener l : listeners.getOrDefault("focusout", List.of()))
					l.handleEvent(e);
		}

		public void setUrl(String url) {
			this.url = url;
			refresh();
		}

		public void refresh() {
			String content = "";
			if (url != null) {
				try (InputStream in = new URL(url).openStream()) {
					content = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", "");
				} catch (Exception e) {
					content = url;
				}
			}
			text.setText(content);
		}

		public HtmlDocument getHtmlDocument() { return this; }
		public String getURL() { return url; }

		public void addDocumentEventListener(String type, EventListener l) {
			listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<EventListener>()).add(l);
		}

		public void removeDocumentEventListener(String type, EventListener l) {
			listeners.getOrDefault(type, new CopyOnWriteArrayList<EventListener>()).remove(l);
		}

		public void addNavigationListener(NavigationEventListener l) { navigation.add(l); }
		public void removeNavigationListener(NavigationEventListener l) { navigation.remove(l); }
		public void addKeyListener(org.eclipse.swt.events.KeyListener l) { text.addKeyListener(l); }
		public void removeKeyListener(org.eclipse.swt.events.KeyListener l) { text.removeKeyListener(l); }
		public boolean doesSelectionExists() { return text.getSelectionCount() > 0; }
		public String getSelectedText() { return text.getSelectionText(); }
		public void copy() { text.copy(); }
		public void selectAll() { text.selectAll(); }
		public void unselect() { text.setSelection(text.getCaretOffset()); }
		public void find() { }
		public void print() { text.print(); }
		public void printPreview() { text.print(); }
		public boolean executeCommand(String command, boolean ui, String value) { return false; }

		private class DomEvent implements Event {
			private final String type;
			private final long time = System.currentTimeMillis();

			DomEvent(String type) { this.type = type; }

			public String getType() { return type; }
			/**
			 * The target and current target are null in this stub. In a dispatched DOM event, they
			 * are the node the event was sent to.
			 */
			public EventTarget getTarget() { return null; }
			public EventTarget getCurrentTarget() { return null; }
			public short getEventPhase() { return AT_TARGET; }
			public boolean getBubbles() { return false; }
			public boolean getCancelable() { return false; }
			public long getTimeStamp() { return time; }
			public void stopPropagation() { }
			public void preventDefault() { }
			public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) { }
		}
	}
}
