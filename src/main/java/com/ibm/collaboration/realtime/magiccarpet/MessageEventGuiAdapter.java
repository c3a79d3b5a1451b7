/*
 * Moves handler work onto the SWT display thread by queuing it with asyncExec, so the processor's
 * thread returns at once.
 */
package com.ibm.collaboration.realtime.magiccarpet;

import com.ibm.collaboration.realtime.ui.DisplayLoop;

import org.eclipse.swt.widgets.Display;

/**
 * A message handler whose work runs on the display thread: each event is handed to
 * {@link #guiHandleMessageEvent(MessageEvent)} there. It never consumes events.
 */
public class MessageEventGuiAdapter extends MessageEventAdapter {

	public boolean handleMessageEvent(final MessageEvent event) {
		Display display = DisplayLoop.getDisplay();
		// With no live display, this handler drops the event and guiHandleMessageEvent is never
		// called.
		if (display == null || display.isDisposed()) {
			return false;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				guiHandleMessageEvent(event);
			}
		});
		// Returns false even after queuing because the work has not run yet, so this handler never
		// stops later listeners.
		return false;
	}

	public void guiHandleMessageEvent(MessageEvent event) {
	}
}
