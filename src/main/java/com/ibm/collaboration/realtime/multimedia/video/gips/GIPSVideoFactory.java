/*
 * Creates lazily, under the class lock, a single video engine and a single timer shared by the
 * whole process; both live until the process ends.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import java.util.Timer;

import org.eclipse.swt.widgets.Canvas;

/**
 * Makes the one video engine of the process, and the timer its channels' monitors run on.
 */
public class GIPSVideoFactory {

	private static GIPSVideo video;
	private static Timer timer;

	public static synchronized GIPSVideo getGipsVideo() {
		if (video == null) {
			video = new NativeWindowVideo();
		}
		return video;
	}

	public static synchronized Timer getGipsVideoTimer() {
		if (timer == null) {
			// A daemon timer, so pending monitor tasks never keep the JVM from exiting.
			timer = new Timer("GIPSVideoTimer", true); //$NON-NLS-1$
		}
		return timer;
	}

	/** The engine rendering the local preview into a canvas's native window. */
	static class NativeWindowVideo extends GIPSVideoGeneral {
		public void addLocalRenderer(Canvas canvas, int zOrder, float left, float top, float right, float bottom)
				throws GIPSVideoException {
			// Without direct drawing, the calling thread's engine context is set up before the
			// renderer is added.
			if (!isDirectDrawEnabled()) {
				checkAndInitThread();
			}
			evalResult(GIPSVideoGeneralNative.GIPSVideo_AddLocalRenderer(canvas.handle, zOrder, left, top, right, bottom));
		}
	}
}
