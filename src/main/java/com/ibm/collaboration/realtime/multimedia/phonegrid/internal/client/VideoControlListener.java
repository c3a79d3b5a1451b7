package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoFactory;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoGeneral;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Canvas;

/**
 * Keeps a video canvas drawn when it or its shell moves or is resized: with a camera the engine's
 * renderer follows the canvas, without one the canvas repaints its message.
 */
public class VideoControlListener implements ControlListener {
	private final boolean isConnected;

	public VideoControlListener(boolean isConnected) {
		this.isConnected = isConnected;
	}

	public void controlMoved(ControlEvent e) {
		controlResized(e);
	}

	public void controlResized(ControlEvent e) {
		if (!(e.widget instanceof Canvas) || e.widget.isDisposed()) {
			return;
		}
		Canvas canvas = (Canvas) e.widget;
		if (isConnected) {
			((GIPSVideoGeneral) GIPSVideoFactory.getGipsVideo()).onSize((int) canvas.handle);
		} else {
			canvas.redraw();
		}
	}
}
